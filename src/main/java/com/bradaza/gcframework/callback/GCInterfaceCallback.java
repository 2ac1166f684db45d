/*
 * Carries the same three outcomes as GCFrameworkCallback, for the controllers' own use.
 */
package com.bradaza.gcframework.callback;

/**
 * The controllers' result callback. Each method gets a result JSON string.
 */
public interface GCInterfaceCallback {
    void onSuccess(String dataJsonString);

    void onFailed(String dataJsonString);

    void onCancel(String dataJsonString);
}
