package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.google.gson.JsonObject;

public class GCActivityLifeCycleController extends GCBaseController {
    // SKELETON: to be written
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(android.content.Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
