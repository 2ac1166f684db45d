package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.google.gson.JsonObject;

public class GCCheckSensitiveWordController extends GCBaseController {
    // SKELETON: to be written
    public void checkSensitiveWord(String word, GCInterfaceCallback callback) {
    }
}
