package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.google.gson.JsonObject;

public class GCQueryGiftController extends GCBaseController {
    // SKELETON: to be written
    public void queryGift(String roleId, String serverId, String extra, GCInterfaceCallback callback) {
    }
}
