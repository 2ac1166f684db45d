/*
 * Handles the metadata request that follows each upload and decides whether the stored object
 * really has content. A positive size reports the file URL to the helper's upload callback. A zero
 * size triggers another put with the helper's same request and put callback, up to a limit, after
 * which an upload-failed error is reported. Request errors become a formatted message passed to
 * the same callback's onError.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;

class OssHeadObjectCallback implements OSSCompletedCallback<HeadObjectRequest, HeadObjectResult> {
    final OssUploadHelper uploadHelper;

    OssHeadObjectCallback(OssUploadHelper uploadHelper) {
        this.uploadHelper = uploadHelper;
    }

    @Override
    public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // 请求异常
        handleHeadFailure(request, clientException, serviceException);
    }

    @Override
    public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
        handleHeadSuccess(request, result);
    }

    public void handleHeadSuccess(HeadObjectRequest request, HeadObjectResult result) {
        long objectSize = result.getMetadata().getContentLength();
        GCLogUtil.debug("objectSize:" + objectSize);
        // A re-upload happens only while the count kept by the helper is below 2.
        // OssUploadCallback raises that count after every successful put, so repeated empty
        // results end in the error branch.
        if (objectSize > 0) {
            OssUploadHelper.getUploadCallback(uploadHelper).onSuccess(OssUploadHelper.getFileUrl(uploadHelper));
        } else {
            // 对象为空时重新上传，超过次数则回调失败
            if (OssUploadHelper.getUploadCount(uploadHelper) < 2)
            {
                OssUploadHelper.getOssClient(uploadHelper).asyncPutObject(OssUploadHelper.getPutObjectRequest(uploadHelper), uploadHelper.putCallback);
            }
            else {
                String error = ErrorMessageUtil.format(CallbackType.OSS_UPLOAD_FAILED,
                        ConfigStore.getInstance().getValue(ConfigKeys.UPLOAD_FAILED_MSG));
                OssUploadHelper.getUploadCallback(uploadHelper).onError(error);
            }
        }
    }

    public void handleHeadFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException)
    {
        // When both exceptions are present, the service message replaces the client one, though
        // both are logged; with neither, onError still runs with an empty string.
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
