/*
 * Adapters answer both channelLogout and channelExit through this type.
 */
package com.bradaza.gcframework.callback;

/**
 * A channel adapter's logout and exit callback. Each method gets a result JSON string.
 */
public interface GCChannelLogoutCalback {
    void onSuccess(String dataJsonString);

    void onFailed(String dataJsonString);

    void onCancel(String dataJsonString);
}
