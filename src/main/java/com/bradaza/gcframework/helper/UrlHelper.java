/*
 * Builds the server endpoint URLs used by the SDK. The static fields are computed once, when the
 * class is initialized, by joining a host from GCGlobalConfig with a fixed path; a parallel set
 * ending in Ip uses the IP host getters instead. Later host changes in GCGlobalConfig do not reach
 * those fields. The get methods instead read the config bean's data URL on every call and append a
 * dsp_ path, giving null when no data URL is set; the crash URL is the exception. The path methods
 * return the same segments without the slash. getQiyuKfUrl reads one key from the bean's extra
 * JSON.
 */
package com.bradaza.gcframework.helper;

import android.util.Log;

import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换url，加上前缀
 *
 */
public class UrlHelper {
    /**
     * Tag for the Log calls in getQiyuKfUrl.
     */
    private static final String LOG_TAG = "GCUrlHelper";

    /**
     * 初始化url
     */
    public static String initUrl = GCGlobalConfig.getInstance().getInitHost() + "/init";
    /**
     * 设备注册url
     */
    public static String deviceRegisterUrl = GCGlobalConfig.getInstance().getInitHost() + "/deviceRegister";
    /**
     * 游戏登录绑定身份url
     */
    public static String bindingUrl = GCGlobalConfig.getInstance().getLoginHost() + "/binding";


    /**
     * 角色信息上报url
     */
    public static String uploadRolesUrl = GCGlobalConfig.getInstance().getLoginHost() + "/uploadRoles";

    /**
     * 上传图片url
     */
    public static String uploadPicturesUrl = GCGlobalConfig.getInstance().getLoginHost()+"/uploadPictures";

    /**
     * 拉取图片url
     */
    public static String queryPicturesUrl = GCGlobalConfig.getInstance().getLoginHost()+ "/queryPictures";

    /**
     * 取消订单url
     */
    public static String rechargeCancelUrl = GCGlobalConfig.getInstance().getPayHost() + "/rechargeCancel";

    /**
     * 订单url
     */
    public static String rechargeUrl = GCGlobalConfig.getInstance().getPayHost() + "/recharge";

    /**
     * 订单状态(支付结果查询)url
     */
    public static String singleOrderStatusUrl = GCGlobalConfig.getInstance().getPayHost() + "/singleOrderStatus";
    /**
     * 查询礼包url
     */
    public static String queryGiftUrl = GCGlobalConfig.getInstance().getActivityHost() + "/queryGift";
    /**
     * 注销url
     */
    public static String logoutUrl = GCGlobalConfig.getInstance().getLoginHost() + "/logout";

    /**
     * 心跳url
     */
    public static String heartbeatUrl = GCGlobalConfig.getInstance().getLoginHost() + "/heartbeat";

    /**
     * 心跳回调url
     */
    public static String heartbeatCallbackUrl = GCGlobalConfig.getInstance().getLoginHost() + "/heartbeatCallback";

    /**
     * 公告版本获取url
     */
    public static String announcementVersionUrl = GCGlobalConfig.getInstance().getInitHost() + "/announcementVersion";

    /**
     * 敏感词获取url
     */
    public static String sensitiveWordUrl = GCGlobalConfig.getInstance().getInitHost() + "/sensitiveWord";
    /**
     * 初始化url
     */
    public static String initUrlIp = GCGlobalConfig.getInstance().getInitHostIP() + "/init";
    /**
     * 游戏登录绑定身份url
     */
    public static String bindingUrlIp = GCGlobalConfig.getInstance().getLoginHostIP() + "/binding";

    /**
     * 角色信息上报url
     */
    public static String uploadRolesUrlIp = GCGlobalConfig.getInstance().getLoginHostIP() + "/uploadRoles";

    /**
     * 上传图片url
     */
    public static String uploadPicturesUrlIp = GCGlobalConfig.getInstance().getLoginHostIP()+"/uploadPictures";

    /**
     * 拉取图片url
     */
    public static String queryPicturesUrlIp = GCGlobalConfig.getInstance().getLoginHostIP()+"/queryPictures";

    /**
     * 取消订单url
     */
    public static String rechargeCancelUrlIp = GCGlobalConfig.getInstance().getPayHostIP() + "/rechargeCancel";

    /**
     * 订单url
     */
    public static String rechargeUrlIp = GCGlobalConfig.getInstance().getPayHostIP() + "/recharge";

    /**
     * 订单状态(支付结果查询)url
     */
    public static String singleOrderStatusUrlIp = GCGlobalConfig.getInstance().getPayHostIP() + "/singleOrderStatus";
    /**
     * 查询礼包url
     */
    public static String queryGiftUrlIp = GCGlobalConfig.getInstance().getActivityHostIP() + "/queryGift";
    /**
     * 注销url
     */
    public static String logoutUrlIp = GCGlobalConfig.getInstance().getLoginHostIP() + "/logout";

    /**
     * Returns the bean's data URL unchanged, so callers only have to test for null, not for empty.
     */
    public static String getValidDataUrl() {
        // A missing bean yields the empty string, which the check below maps to null, the same
        // result as an unset data URL.
        String dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(dataUrl) ? dataUrl : null;
    }

    /**
     * Unlike the other dsp_ getters, this code never returns null from the ternary: with no usable
     * data URL it falls back to the global data host.
     */
    public static String getCrashUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        // Example: data URL D gives D/dsp_crash; with no data URL and data host H the result is
        // H/dsp_crash.
        return StringUtil.isNotEmpty(url) ? url + "/dsp_crash" : (GCGlobalConfig.getInstance().getDataHost() + "/dsp_crash");
    }

    /**
     * Appends /dsp_active to the data URL read fresh on this call, so a config bean loaded later
     * takes effect; null when no data URL is set.
     */
    public static String getActiveUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? url + "/dsp_active" : null;
    }

    /**
     * Same pattern with dsp_pay; payPath returns this segment without the slash, so keep the two
     * in step.
     */
    public static String getPayUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? url + "/dsp_pay" : null;
    }

    /**
     * Same pattern with dsp_event, matching eventPath.
     */
    public static String getEventUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_event") : null;
    }

    /**
     * Same pattern with dsp_checkIn; the segment is case sensitive.
     */
    public static String getCheckInUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_checkIn") : null;
    }

    /**
     * Same pattern with dsp_campaign, matching campaignPath.
     */
    public static String getCampaignUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_campaign") : null;
    }

    /**
     * Same pattern with dsp_GCGAMission, matching missionPath.
     */
    public static String getMissionUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_GCGAMission") : null;
    }

    /**
     * Same pattern with dsp_GCGAItem, matching itemPath.
     */
    public static String getItemUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_GCGAItem") : null;
    }

    /**
     * Same pattern with dsp_GCGAVirtualCurrency, matching virtualCurrencyPath.
     */
    public static String getVirtualCurrencyUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_GCGAVirtualCurrency") : null;
    }

    /**
     * Same pattern with dsp_loginBehavior, matching loginBehaviorPath.
     */
    public static String getLoginBehaviorUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_loginBehavior") : null;
    }

    /**
     * Same pattern with dsp_applist, matching appListPath.
     */
    public static String getAppListUrl() {
        String url = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl() : "";
        return StringUtil.isNotEmpty(url) ? (url + "/dsp_applist") : null;
    }

    /**
     * Reads the redeem code URL, not the data URL, and returns it with nothing appended; null when
     * the bean is missing or the value is empty.
     */
    public static String getRedeemUrl() {
        String redeemUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getRedeemCodeUrl() : "";
        if (StringUtil.isNotEmpty(redeemUrl)) {
            return redeemUrl;
        }
        return null;
    }

    /**
     * Returns the qiyukf_url value from the bean's extra field, which must hold a JSON object
     * string. Returns null when the bean is missing, extra is empty, the JSON is malformed or
     * lacks the key, or the value is empty. Example: extra {"qiyukf_url":"U"} gives U.
     */
    public static String getQiyuKfUrl() {
        String qiyuUrl = "";

        // With no bean, parsing is skipped and qiyuUrl stays empty, so the method returns null.
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean() != null) {
            String extraStr = GCGlobalConfig.getInstance().getGCSdkConfigBean().getExtra();
            try {
                if (extraStr != null && !extraStr.isEmpty()) {
                    // Malformed text throws JSONException, which is caught below, so the method
                    // still returns null instead of failing.
                    JSONObject extraJson = new JSONObject(extraStr);
                    // Logs the whole extra object at debug level.
                    Log.d(LOG_TAG, "GET_QIYUKF_URL: " + extraJson);
                    if (extraJson.has("qiyukf_url")) {
                        // The has check keeps an absent key from counting as found; optString
                        // turns a non-string value into text.
                        qiyuUrl = extraJson.optString("qiyukf_url");
                        Log.d(LOG_TAG, " qiyuUrl==" + qiyuUrl);
                    }
                } else {
                    Log.e(LOG_TAG, "extraStr is null or empty");
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "JSON parse error: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // An empty value is mapped to null, as in the other getters.
        if (StringUtil.isNotEmpty(qiyuUrl)) {
            return qiyuUrl;
        }
        return null;
    }

    /**
     * Bare path segments with no leading slash. Each must equal the suffix its get*Url method
     * appends after the slash.
     */
    public static String activePath() {
        return "dsp_active";
    }

    public static String payPath() {
        return "dsp_pay";
    }

    public static String eventPath() {
        return "dsp_event";
    }

    /**
     * Keep the case exactly as in getCheckInUrl.
     */
    public static String checkInPath() {
        return "dsp_checkIn";
    }

    public static String campaignPath() {
        return "dsp_campaign";
    }

    /**
     * Must match getMissionUrl's suffix.
     */
    public static String missionPath() {
        return "dsp_GCGAMission";
    }

    public static String itemPath() {
        return "dsp_GCGAItem";
    }

    /**
     * Must match getVirtualCurrencyUrl's suffix.
     */
    public static String virtualCurrencyPath() {
        return "dsp_GCGAVirtualCurrency";
    }

    public static String loginBehaviorPath() {
        return "dsp_loginBehavior";
    }

    /**
     * Must match getAppListUrl's suffix.
     */
    public static String appListPath() {
        return "dsp_applist";
    }
}
