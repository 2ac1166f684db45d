package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.google.gson.JsonObject;

public class GCCheckSingleOrderController extends GCBaseController {
    // SKELETON: to be written
    public void checkSingleOrder(GCInterfaceCallback callback) {
    }
}
