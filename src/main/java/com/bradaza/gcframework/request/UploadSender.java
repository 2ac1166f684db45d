/*
 * Posts one request to queryGiftUrl as Gson JSON encrypted with ENCRYPT_KEY, and falls back to
 * queryGiftUrlIp for retries. The payload is built once. The inline callback keeps a failure count
 * across all attempts, reposts while the count is below MAX_RETRY_COUNT, and then passes the last
 * error to the caller. The single shared instance holds no per-request state.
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
 * @ClassName: UploadSender
 */

public class UploadSender {

    private static UploadSender instance = null;

    public static synchronized UploadSender getInstance() {
        if (instance == null) {
            synchronized (UploadSender.class) {
                if (instance == null) {
                    instance = new UploadSender();
                }
            }
        }
        return instance;
    }

    /**
     * A success from any attempt, primary or fallback, reaches callback.onSuccess unchanged.
     */
    public void sendRequest(final JsonObject jsonObject, final GCDataCallbackInterface callback) {
        String requestJson = GsonHelper.getInstance().toJson(jsonObject);
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, requestJson);

        HttpHelper.getInstance().post(UrlHelper.queryGiftUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                failureCount++;
                // With a limit of 3: post 1 to queryGiftUrl fails (count 1, retry), post 2 to
                // queryGiftUrlIp fails (count 2, retry), and post 3 fails (count 3, give up).
                if (failureCount<ConfigConstants.MAX_RETRY_COUNT) {
                    // 重试
                    HttpHelper.getInstance().post(UrlHelper.queryGiftUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
                }
                else {
                    callback.onFailed(errorString);
                }
            }

            @Override
            public void onSuccess(String dataJsonString) {
                callback.onSuccess(dataJsonString);
            }
        });
    }
}
