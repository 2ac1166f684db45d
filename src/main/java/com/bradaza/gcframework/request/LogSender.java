/*
 * Sends records as encrypted JSON and retries failed posts on a second URL. Each method serialises
 * a Gson JsonObject, encrypts it once with ENCRYPT_KEY and posts the bytes to its primary URL. On
 * failure the same callback object reposts the same bytes to the matching Ip URL until its failure
 * count reaches MAX_RETRY_COUNT. sendWithCallback forwards the final outcome to the caller, while
 * sendWithoutCallback discards it.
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
 * @ClassName: LogSender
 */

public class LogSender {
    /**
     * Created lazily by getInstance and shared by all callers; each request keeps its own counter
     * inside its callback object.
     */
    private static LogSender instance = null;

    private LogSender(){}

    public static synchronized LogSender getInstance() {
        if (instance == null) {
            synchronized (LogSender.class) {
                if (instance == null) {
                    instance = new LogSender();
                }
            }
        }
        return instance;
    }

    /**
     * Reports to callback the success of any attempt, or the last error once failures reach
     * MAX_RETRY_COUNT.
     */
    public void sendWithCallback(final JsonObject jsonObject, final GCDataCallbackInterface callback) {

        String requestJson = GsonHelper.getInstance().toJson(jsonObject);
        // Encrypted once and captured as final, so every retry resends identical bytes.
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, requestJson);

        HttpHelper.getInstance().post(UrlHelper.rechargeUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                failureCount++;
                // With a limit of 3, failures 1 and 2 each repost to rechargeUrlIp and failure 3
                // is passed on, so at most 3 posts happen; passing this keeps the counter across
                // attempts.
                if (failureCount< ConfigConstants.MAX_RETRY_COUNT) {
                    // 重试
                    HttpHelper.getInstance().post(UrlHelper.rechargeUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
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



    /**
     * Posts to rechargeCancelUrl and retries by the same count, but once the limit is reached the
     * error is dropped and the caller is never told.
     */
    public void sendWithoutCallback(final JsonObject jsonObject) {

        String requestJson = GsonHelper.getInstance().toJson(jsonObject);
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, requestJson);

        HttpHelper.getInstance().post(UrlHelper.rechargeCancelUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                failureCount++;
                if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
                    // 重试
                    HttpHelper.getInstance().post(UrlHelper.rechargeCancelUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
                }
            }
            @Override
            public void onSuccess(String dataJsonString) {
                // 成功忽略
            }
        });
    }
}
