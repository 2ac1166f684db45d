/*
 * Retry callback that carries the encrypted payload and the caller's callback. On each failure
 * below MAX_RETRY_COUNT it reposts the payload to ApiPaths.logRetryPath, and after that it hands
 * on the last error. An instance must serve only one request, since its failure counter is never
 * reset.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.ApiPaths;

/**
 * @ClassName: LogSenderCallback
 */

class LogSenderCallback implements GCHttpResultCallback {
    final LogSender sender;
    final byte[] payload;
    final GCDataCallbackInterface callback;
    // Counts this request's failures only.
    int failureCount = 0;

    LogSenderCallback(LogSender sender, byte[] payload, GCDataCallbackInterface callback) {
        this.sender = sender;
        this.payload = payload;
        this.callback = callback;
    }


    /**
     * Reposting with this keeps failureCount growing across attempts; with a limit of 2, one retry
     * is made and the second failure goes to callback.
     */
    @Override
    public void onFailed(String errorString) {
        failureCount++;
        if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
            // 重试
            HttpHelper.getInstance().post(ApiPaths.logRetryPath, payload, ConfigConstants.ENCRYPT_KEY, false, this);
        } else {
            callback.onFailed(errorString);
        }
    }

    @Override
    public void onSuccess(String dataJsonString) {
        callback.onSuccess(dataJsonString);
    }


}
