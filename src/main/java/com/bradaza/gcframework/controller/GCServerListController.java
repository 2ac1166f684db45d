package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.google.gson.JsonObject;

public class GCServerListController extends GCBaseController {
    // SKELETON: to be written
    public void getServerList(GCInterfaceCallback callback) {
    }

    public void getServerListData() {
    }
}
