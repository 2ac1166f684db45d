/*
 * Retry callback that carries the encrypted payload and the caller's callback, and resends to
 * ApiPaths.sendRetryPath rather than a UrlHelper fallback URL. One instance must stay with one
 * request, because failureCount accumulates across every post that is given this object.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.ApiPaths;

/**
 * @ClassName: RetrySenderCallback
 */

class RetrySenderCallback implements GCHttpResultCallback {
    final RetrySender sender;
    final byte[] payload;
    final GCDataCallbackInterface callback;
    // Counts this request's failures only.
    int failureCount = 0;

    RetrySenderCallback(RetrySender sender, byte[] payload, GCDataCallbackInterface callback) {
        this.sender = sender;
        this.payload = payload;
        this.callback = callback;
    }


    /**
     * Every failure counts, including that of the first post; with a limit of 3 this object
     * triggers two reposts before the third error goes to callback.
     */
    @Override
    public void onFailed(String errorString) {
        failureCount ++;
        if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
            // 重试
            HttpHelper.getInstance().post(ApiPaths.sendRetryPath, payload, ConfigConstants.ENCRYPT_KEY, false, this);
        }
        else {
            callback.onFailed(errorString);
        }
    }

    @Override
    public void onSuccess(String dataJsonString) {
        callback.onSuccess(dataJsonString);
    }
}
