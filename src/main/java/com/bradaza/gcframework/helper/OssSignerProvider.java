/*
 * Signs OSS request content locally, reading the key id and secret from the upload helper's OSS
 * config on every call.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;

class OssSignerProvider extends OSSCustomSignerCredentialProvider {
    final OssUploadHelper uploadHelper;
    OssSignerProvider(OssUploadHelper uploadHelper)
    {
        super();
        this.uploadHelper = uploadHelper;
    }

    /**
     * Both ossKeyId and ossKeySecret must be present in the config, because get() on a missing
     * member returns null and getAsString would then throw.
     */
    @Override
    public String signContent(String content) {
        // 使用OSS配置中的ossKeyId/ossKeySecret对内容签名
        return OSSUtils.sign(OssUploadHelper.getOssConfig(uploadHelper).get("ossKeyId").getAsString(),
                OssUploadHelper.getOssConfig(uploadHelper).get("ossKeySecret").getAsString(), content);
    }
}
