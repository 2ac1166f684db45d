/*
 * Posts three kinds of report, each as Gson JSON encrypted with ENCRYPT_KEY, to a primary URL,
 * with retries on a paired fallback URL. sendEventReport uses the bindingUrl pair and logs the raw
 * object first, sendArchiveReport uses the uploadRolesUrl pair, and sendStatusReport uses the
 * logoutUrl pair. In every method the inline callback counts failures across attempts and reposts
 * the same bytes while the count stays below MAX_RETRY_COUNT. After that it passes the last error
 * to the caller, while a success from any attempt goes straight through.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.google.gson.JsonObject;

/**
 * @ClassName: ReportSender
 * @Description: 上报接口
 */
public class ReportSender {

    /**
     * Lazily created and shared; it holds no request state, since each send keeps its counter in
     * its own callback object.
     */
    private static ReportSender instance = null;

    private ReportSender() {
    }

    public static synchronized ReportSender getInstance() {
        if (instance == null) {
            synchronized (ReportSender.class) {
                if (instance == null) {
                    instance = new ReportSender();
                }
            }
        }
        return instance;
    }

    public void sendEventReport(final JsonObject jsonObject, final GCDataCallbackInterface callback) {

        GCLogUtil.log(jsonObject);

        String requestJson = GsonHelper.getInstance().toJson(jsonObject);
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, requestJson);
        // With a limit of 3, posts go to bindingUrl once and then bindingUrlIp twice; the third
        // failure reaches callback.onFailed.
        HttpHelper.getInstance().post(UrlHelper.bindingUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                failureCount++;
                if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
                    // 重试
                    HttpHelper.getInstance().post(UrlHelper.bindingUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
                } else {
                    // Only the last attempt's error text is passed on; earlier errors are
                    // discarded.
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
     * Same flow as sendEventReport on the uploadRolesUrl pair, without the log call.
     */
    public void sendArchiveReport(final JsonObject jsonObject, final GCDataCallbackInterface callback) {

        String requestJson = GsonHelper.getInstance().toJson(jsonObject);
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, requestJson);

        HttpHelper.getInstance().post(UrlHelper.uploadRolesUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                failureCount++;
                if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
                    // 重试
                    HttpHelper.getInstance().post(UrlHelper.uploadRolesUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
                } else {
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
     * Same flow on the logoutUrl pair, where the final error or any success goes to callback.
     */
    public void sendStatusReport(final JsonObject jsonObject, final GCDataCallbackInterface callback) {

        String requestJson = GsonHelper.getInstance().toJson(jsonObject);
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, requestJson);

        HttpHelper.getInstance().post(UrlHelper.logoutUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            // Counts this request's failures only.
            int failureCount = 0;

            @Override
            public void onFailed(String errorString) {
                failureCount++;
                if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
                    // 重试
                    HttpHelper.getInstance().post(UrlHelper.logoutUrlIp, payload, ConfigConstants.ENCRYPT_KEY, false, this);
                } else {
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
