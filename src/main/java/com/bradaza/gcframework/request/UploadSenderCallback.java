/*
 * Retry callback for requests with no caller callback. It holds only the encrypted payload,
 * reposts it to ApiPaths.uploadRetryPath while the failure count is below MAX_RETRY_COUNT, and
 * reports nothing back. Reuse on the next post keeps the count rising, so one instance serves one
 * request.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.ApiPaths;

/**
 * @ClassName: UploadSenderCallback
 */

class UploadSenderCallback implements GCHttpResultCallback {

    final UploadSender sender;
    final byte[] payload;
    // Counts this request's failures only.
    int failureCount = 0;

    UploadSenderCallback(UploadSender sender, byte[] payload) {
        this.sender = sender;
        this.payload = payload;

    }

    @Override
    public void onFailed(String errorString) {
        // Once the limit is reached the failure is dropped silently.
        failureCount++;
        // A limit of 1 means no repost at all, since the first failure already brings the count to
        // 1.
        if (failureCount < ConfigConstants.MAX_RETRY_COUNT) {
            HttpHelper.getInstance().post(ApiPaths.uploadRetryPath, payload, ConfigConstants.ENCRYPT_KEY, false, this);
        }
    }

    @Override
    public void onSuccess(String dataJsonString) {
        // 成功忽略
    }

}
