package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.google.gson.JsonObject;

public class GCRedeemCodeController extends GCBaseController {
    // SKELETON: to be written
    public void redeemCode(JsonObject jsonObject, GCInterfaceCallback callback) {
    }
}
