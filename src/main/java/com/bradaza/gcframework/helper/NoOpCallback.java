/*
 * GCFrameworkCallback whose success, cancel and failure methods all do nothing, so every result
 * passed to it is discarded.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.callback.GCFrameworkCallback;

class NoOpCallback implements GCFrameworkCallback {
    @Override
    public void onSuccess(String param) {}

    @Override
    public void onCancel(String param) {}

    @Override
    public void onFailed(String param) {}
}
