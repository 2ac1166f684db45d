/*
 * Finds the device's public IP address and city by querying up to four HTTP endpoints in order on
 * a background thread, stopping at the first that yields a valid address. Each parser writes into
 * the shared static ip and cityName fields. The thread then publishes both to GCGlobalDeviceInfo
 * and saves them in shared preferences. Responses are parsed either by cutting text between
 * delimiters or as JSON, and every address candidate must pass isValidIp before it is kept.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalDeviceInfo;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IpLocator {

    private static final String sohuUrl = "http://pv.sohu.com/cityjson";

    private static final String qihooUrl = "http://ip.360.cn/IPShare/info";

    private static final String taobaoUrl = "http://www.taobao.com/help/getip.php";

    private static final String fireflyUrl = "https://myip.fireflysoft.net";

    /**
     * Empty means no address found yet; the fallback checks in fetchIpAddress rely on this.
     */
    private static String ip = "";
    private static String cityName = "";

    /**
     * Returns at once, and results appear only after the thread finishes; if every endpoint fails,
     * the empty strings are stored. Because ip is not cleared before the queries, an address left
     * from an earlier run also stops the fallbacks.
     */
    public static void fetchIpAddress() throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                feedSohuResponse(HttpHelper.getInstance().doGet(sohuUrl));
                if ("".equals(getIp())) {
                    feedQihooResponse(HttpHelper.getInstance().doGet(qihooUrl));
                }
                if ("".equals(getIp())) {
                    parseTaobaoResponse(HttpHelper.getInstance().doGet(taobaoUrl));
                }
                if ("".equals(getIp())) {
                    parseFireflyResponse(HttpHelper.getInstance().doGet(fireflyUrl));
                }
                // Only the first two parsers set the city, so when a later endpoint supplies the
                // address, the city may be empty or come from an earlier response.
                GCGlobalDeviceInfo.getInstance().setGCIPAddress(getIp());
                GCGlobalDeviceInfo.getInstance().setCityName(getCityName());
                PreferenceHelper.getInstance(ConfigConstants.SP_NAME).put(ConfigConstants.SP_KEY_IP, getIp());
                PreferenceHelper.getInstance(ConfigConstants.SP_NAME).put(ConfigConstants.SP_KEY_CITY, getCityName());
            }
        }).start();
    }

    /**
     * 解析搜狐返回的ip信息
     *
     * @param ipStr ip字符串
     */
    private static void parseSohuResponse(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }

        // Only the first '{' and the first '}' are used, so the object must contain no nested
        // braces; text around it is discarded.
        int ipStart = ipStr.indexOf("{");
        int ipEnd = ipStr.indexOf("}");
        if (ipStart == -1 || ipEnd == -1 || !(ipStart < ipEnd)) {
            ErrorReporter.report("ipStr异常" + "|ipStr=" + ipStr);
            return;
        }
        String ipJson = ipStr.substring(ipStart, ipEnd + 1);
        if (ipJson == null || "".equals(ipJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(ipJson);
            String ipAddress = jsonObject.optString("cip");
            if (isValidIp(ipAddress)) {
                ip = ipAddress;
                GCLogUtil.debug("gcIP--SOHO", ip);
            }
            // The city is taken even when the address is rejected; optString gives "" when the key
            // is missing.
            cityName = jsonObject.optString("cname");
        } catch (JSONException e) {
            GCLogUtil.logException(e);
            ErrorReporter.report("ipStr异常" + "|ipStr=" + ipStr);
        }
    }

    private static void parseQihooResponse(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(ipStr);
            // The location is cut to at most its first two characters below; shorter values are
            // kept whole and a missing key gives "".
            String location = jsonObject.optString("location");
            String ipAddress = jsonObject.optString("ip");
            if (isValidIp(ipAddress)) {
                ip = ipAddress;
                GCLogUtil.debug("gcIP--Qihoo", ip);
            }
            //从当前城市开始获取前2个汉字
            cityName = location.length() > 2 ? location.substring(0, 2) : location;
        } catch (JSONException e) {
            GCLogUtil.logException(e);
            ErrorReporter.report("ipStr异常" + "|ipStr=" + ipStr);
        }
    }

    private static void parseTaobaoResponse(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }

        int ipStart = ipStr.indexOf("\"");
        int ipEnd = ipStr.indexOf("}");
        //ipStart 为头 ipEnd 为尾
        if (ipStart == -1 || ipEnd == -1 || !(ipStart < ipEnd)) {
            ErrorReporter.report("ipStr异常" + "|ipStr=" + ipStr);
            return;
        }
        String ipAddress = ipStr.substring(ipStart + 1, ipEnd - 1);
        if (isValidIp(ipAddress)) {
            ip = ipAddress;
            GCLogUtil.debug("gcIP--Taobao", ip);
        }

    }

    private static void parseFireflyResponse(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }

        // The whole body must be a bare address; any surrounding whitespace or newline makes
        // matches() fail.
        if (isValidIp(ipStr)) {
            ip = ipStr;
            GCLogUtil.debug("gcIP--Firefly", ip);
        }

    }

    /**
     * 验证是否是合法ip（IPv4 或 IPv6）
     *
     * @param ip
     * @return boolean
     */
    private static boolean isValidIp(String ip) {
        if (StringUtil.isEmpty(ip)) {
            return false;
        }
        String ipv4 = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
        // Covers the full eight-group form, "::"-compressed forms and forms with an IPv4 suffix.
        // For example, 2001:db8::1 matches through the two-group branch followed by ":1".
        String ipv6 = "(::([\\da-fA-F]{1,4}:){0,4}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){6}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){1}:([\\da-fA-F]{1,4}:){0,3}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){2}:([\\da-fA-F]{1,4}:){0,2}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){3}:([\\da-fA-F]{1,4}:){0,1}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){4}:((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))|(^([\\da-fA-F]{1,4}:){7}[\\da-fA-F]{1,4})|(^:((:[\\da-fA-F]{1,4}){1,6}|:))|(^([\\da-fA-F]{1,4}:){1}((:[\\da-fA-F]{1,4}){1,5}|:))|(^([\\da-fA-F]{1,4}:){2}((:[\\da-fA-F]{1,4}){1,4}|:))|(^([\\da-fA-F]{1,4}:){3}((:[\\da-fA-F]{1,4}){1,3}|:))|(^([\\da-fA-F]{1,4}:){4}((:[\\da-fA-F]{1,4}){1,2}|:))|(^([\\da-fA-F]{1,4}:){5}:([\\da-fA-F]{1,4})?)|(^([\\da-fA-F]{1,4}:){6}:)";

        if (ip.matches(ipv4)) {
            return true;
        }
        return ip.matches(ipv6);
    }

    /**
     * Package-level entry points that run the private parsers and read the shared results;
     * fetchIpAddress goes through them for the first two endpoints.
     */
    static void feedSohuResponse(String ipStr) {
        parseSohuResponse(ipStr);
    }

    static String getIp() {
        return ip;
    }


    static void feedQihooResponse(String ipStr) {
        parseQihooResponse(ipStr);
    }

    static String getCityName() {
        return cityName;
    }
}
