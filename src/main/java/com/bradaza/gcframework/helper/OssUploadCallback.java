/*
 * Receives the result of an OSS put and moves the upload forward. On success it records the
 * object's public URL on the helper, raises the upload count and issues a head request that
 * OssHeadObjectCallback checks. On failure it formats the client or service error and reports it
 * through the helper's upload callback.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;

class OssUploadCallback implements OSSCompletedCallback<OSSRequest, OSSResult> {
    final OssUploadHelper uploadHelper;
    OssUploadCallback(OssUploadHelper uploadHelper)
    {
        this.uploadHelper = uploadHelper;
    }

    @Override
    public void onSuccess(OSSRequest request, OSSResult result) {
        // The URL is cdnUrl, a slash and the object key, e.g. cdnUrl "c" with key "img/a.png"
        // gives "c/img/a.png". It is set before the head check so a success there can report it.
        OssUploadHelper.setFileUrl(uploadHelper, OssUploadHelper.getOssConfig(uploadHelper).get("cdnUrl").getAsString() +
                "/" + OssUploadHelper.getObjectKey(uploadHelper));

        // The count must rise before the head request, because the head callback uses it to limit
        // re-uploads.
        OssUploadHelper.increaseUploadCount(uploadHelper);

        // Fetch the object metadata from the bucket.
        HeadObjectRequest head = new HeadObjectRequest(OssUploadHelper.getOssConfig(uploadHelper).get("ossBucket").getAsString(),
                OssUploadHelper.getObjectKey(uploadHelper));

        OssUploadHelper.getOssClient(uploadHelper).asyncHeadObject(head, uploadHelper.headCallback);

    }

    @Override
    public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
        // As in the head failure handler, a service exception's message overwrites a client one,
        // and an empty message is sent when both are null.
        String error = "";

        if (clientException != null) {
            error = ErrorMessageUtil.format(CallbackType.OSS_CLIENT_ERROR, clientException.toString());
            GCLogUtil.error(ConfigConstants.LOG_TAG, error);
        }
        if (serviceException != null) {
            error = ErrorMessageUtil.format(CallbackType.OSS_SERVICE_ERROR, serviceException.toString());
            GCLogUtil.error(ConfigConstants.LOG_TAG, error);
        }

        OssUploadHelper.getUploadCallback(uploadHelper).onError(error);
    }
}
