/*
 * Logs the bytes sent so far and the total size each time the OSS client reports put-object
 * progress, without changing any upload state.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bradaza.gcframework.utils.GCLogUtil;

class OssProgressCallback implements OSSProgressCallback<PutObjectRequest> {
    final OssUploadHelper uploadHelper;
    OssProgressCallback(OssUploadHelper uploadHelper)
    {
        this.uploadHelper = uploadHelper;
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        logProgress(request, currentSize, totalSize);
    }

    /**
     * Only writes a debug line, e.g. "currentSize: 512 totalSize: 2048" for a file a quarter sent.
     */
    public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
        GCLogUtil.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }
}
