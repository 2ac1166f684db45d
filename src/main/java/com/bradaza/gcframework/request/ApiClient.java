/*
 * Encrypts a JsonObject with the shared key, posts it through HttpHelper, and passes the decrypted
 * reply or the failure text to the caller's callback on the HTTP thread. requestInit() adds
 * retries and treats server refusals as failures; send() and requestHeartbeat() post once.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.google.gson.JsonObject;

/**
 * @ClassName: ApiClient
 * @Description: init and heartbeat requests, and single posts for the other platform calls
 */
public class ApiClient {

    private static ApiClient instance = null;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The init request: first to initUrl, retries to initUrlIp, MAX_RETRY_COUNT posts at most. A
     * refusal (errCode > 0) carries no SDK config, so it is answered like a failed request.
     */
    public void requestInit(final JsonObject jsonObject, final GCDataCallbackInterface callback) {
        // Encrypted once and reused, so every retry sends the same bytes.
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, GsonHelper.getInstance().toJson(jsonObject));
        HttpHelper.getInstance().post(UrlHelper.initUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                // The callback passes itself to each retry, so this counter spans all attempts.
                // With MAX_RETRY_COUNT 3, failures 1 and 2 retry and failure 3 reports: three
                // posts in all, and the caller sees only the last error.
                failureCount++;
                if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
                    HttpHelper.getInstance().post(UrlHelper.initUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
                } else {
                    callback.onFailed(errorString);
                }
            }

            @Override
            public void onSuccess(String dataJsonString) {
                JsonObject reply = GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class);
                // Only a positive errCode is a refusal; an absent, zero or negative code passes,
                // and a refusal is not retried.
                if (reply.has("errCode") && reply.get("errCode").getAsInt() > 0) {
                    callback.onFailed(dataJsonString);
                } else {
                    callback.onSuccess(dataJsonString);
                }
            }
        });
    }

    public void post(JsonObject jsonObject, GCDataCallbackInterface callback) {
        // Delegates to requestInit(), so whatever jsonObject holds goes to the init URL with its
        // retries and refusal check.
        requestInit(jsonObject, callback);
    }

    /** One heartbeat, no retry: the next tick sends a new one. */
    public void requestHeartbeat(JsonObject jsonObject, GCDataCallbackInterface callback) {
        send(UrlHelper.heartbeatUrl, jsonObject, callback);
    }

    /** One encrypted post of jsonObject to url, without retry; the reply or the failure goes to callback. */
    public void send(String url, JsonObject jsonObject, final GCDataCallbackInterface callback) {
        // No errCode check here: any decrypted reply goes to onSuccess, even one that reports a
        // refusal.
        byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, GsonHelper.getInstance().toJson(jsonObject));
        HttpHelper.getInstance().post(url, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            @Override
            public void onFailed(String errorString) {
                callback.onFailed(errorString);
            }

            @Override
            public void onSuccess(String dataJsonString) {
                callback.onSuccess(dataJsonString);
            }
        });
    }
}
