/*
 * Has only getters, so Gson fills the private fields by reflection. It matches each reply key to
 * the field of the same name, underscores included, so a renamed field stops receiving its key.
 */
package com.bradaza.gcframework.bean;

/**
 * The SDK config of the platform's init reply, filled by Gson. extra and adParams are JSON
 * texts; the cycle times are seconds.
 */
public class GCSdkConfigBean {
    /**
     * Switches are strings, not booleans, and stay null when the reply omits them. ConfigConstants
     * holds switch values for them, such as SWITCH_FLAG_VALUE "0" and ENABLE_DATA_VALUE "1".
     */
    private String enableLogin;
    private String loginDisableMsg;
    private String isOfficial;
    private String enableLocalLog;
    private String extra;
    private String serverUrl;
    private String cpExtra;
    private String enableShowAD;
    private String adParams;
    /**
     * A missing cycle time stays 0. A reply with heartbeat_cycle_time 30 means 30 seconds.
     */
    private int heartbeat_cycle_time;
    private int session_upload_cycle_time;
    private String enableData;
    private String dataUrl;
    private String redeemCodeUrl;

    public String getEnableLogin() {
        return enableLogin;
    }

    public String getLoginDisableMsg() {
        return loginDisableMsg;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public String getEnableLocalLog() {
        return enableLocalLog;
    }

    public String getExtra() {
        return extra;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getCpExtra() {
        return cpExtra;
    }

    public String getEnableShowAD() {
        return enableShowAD;
    }

    public String getAdParams() {
        return adParams;
    }

    public int getHeartbeat_cycle_time() {
        return heartbeat_cycle_time;
    }

    public int getSession_upload_cycle_time() {
        return session_upload_cycle_time;
    }

    public String getEnableData() {
        return enableData;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getRedeemCodeUrl() {
        return redeemCodeUrl;
    }
}
