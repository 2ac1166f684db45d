/*
 * Exposes retry URLs copied once from UrlHelper when this class is first initialized, so later
 * changes to those UrlHelper fields do not reach them; getBaseUrl() reads the data host on each
 * call.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Where the senders' retries go, and the data server's base URL.
 */
public class ApiPaths {
    /** LogSender's retries: the recharge URL on the pay host's IP. */
    public static String logRetryPath = UrlHelper.rechargeUrlIp;
    /** RetrySender's retries: the order-status URL on the pay host's IP. */
    public static String sendRetryPath = UrlHelper.singleOrderStatusUrlIp;
    /** UploadSender's retries: the gift URL on the activity host's IP. */
    public static String uploadRetryPath = UrlHelper.queryGiftUrlIp;

    public static String getBaseUrl() {
        return GCGlobalConfig.getInstance().getDataHost();
    }
}
