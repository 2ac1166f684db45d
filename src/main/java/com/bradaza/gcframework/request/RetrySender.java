/*
 * Posts one request to singleOrderStatusUrl as Gson JSON encrypted with ENCRYPT_KEY, and retries
 * on singleOrderStatusUrlIp. The payload is encrypted once and reused for every attempt. The
 * inline callback's counter decides when to stop: reposts continue while the failure count stays
 * below MAX_RETRY_COUNT, and after that the last error goes to the caller.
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
 * @ClassName: RetrySender
 */
public class RetrySender {

    private static RetrySender instance = null;

    private RetrySender(){}

    public static synchronized RetrySender getInstance() {
        if (instance == null) {
            synchronized (RetrySender.class) {
                if (instance == null) {
                    instance = new RetrySender();
                }
            }
        }
        return instance;
    }

    public void sendRequest(final JsonObject jsonObject, final GCDataCallbackInterface callback) {
        String requestJson = GsonHelper.getInstance().toJson(jsonObject);
        // Serialising and encrypting happen in the caller's thread before any post is made.
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, requestJson);



        HttpHelper.getInstance().post(UrlHelper.singleOrderStatusUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                failureCount ++;
                // At a limit of 1 no retry happens: the first failure already makes the count 1,
                // so the error goes straight to callback.
                if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
                    // 重试
                    HttpHelper.getInstance().post(UrlHelper.singleOrderStatusUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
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
