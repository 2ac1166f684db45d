/*
 * Has the same three outcomes as GCFrameworkCallback, as a separate type for adapters.
 */
package com.bradaza.gcframework.callback;

/**
 * A channel adapter's result callback. Each method gets a result JSON string.
 */
public interface GCChannelCallback {
    void onSuccess(String dataJsonString);

    void onFailed(String dataJsonString);

    void onCancel(String dataJsonString);
}
