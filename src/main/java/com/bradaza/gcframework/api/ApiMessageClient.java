/*
 * Lazily creates one shared instance that posts the given JSON to UrlHelper.heartbeatCallbackUrl
 * through ApiClient; the answer arrives on the callback.
 */
package com.bradaza.gcframework.api;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.request.ApiClient;
import com.google.gson.JsonObject;

/**
 * @ClassName: ApiMessageClient
 * @Description: acknowledges a heartbeat message by its key (heartbeatCallbackUrl)
 */
public class ApiMessageClient {

    private static ApiMessageClient instance = null;

    public static synchronized ApiMessageClient getInstance() {
        if (instance == null) {
            instance = new ApiMessageClient();
        }
        return instance;
    }

    /**
     * The key goes inside jsonObject; this method adds nothing to it.
     */
    public void sendMessageKey(JsonObject jsonObject, GCDataCallbackInterface callback) {
        ApiClient.getInstance().send(UrlHelper.heartbeatCallbackUrl, jsonObject, callback);
    }
}
