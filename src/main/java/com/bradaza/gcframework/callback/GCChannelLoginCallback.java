/*
 * Unlike the other callbacks, success carries the channel user id and name alongside the JSON.
 */
package com.bradaza.gcframework.callback;

/**
 * A channel adapter's login callback; value is a JSON string of the channel's extra login data.
 */
public interface GCChannelLoginCallback {
    void onSuccess(String channelUserId, String channelUsername, String value);

    void onFailed(String value);

    void onCancel(String value);
}
