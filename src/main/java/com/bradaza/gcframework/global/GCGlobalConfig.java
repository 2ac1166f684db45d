/*
 * Holds the SDK's settings in one shared instance, created on first getInstance(). Its constructor
 * reads the settings file at once through initParams(). initParams() fills channelConfig with
 * every usable entry, then copies the known keys into typed fields through value(), which gives ""
 * for any key the file lacks. A setter changes its field only until the next initParams() call,
 * which overwrites every file-backed field. The init state (activity, init flag, SDK config bean,
 * channel map, session id) is set by callers, and a reload leaves it alone.
 */
package com.bradaza.gcframework.global;

import android.app.Activity;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.config.ConfigConstants;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's global settings: the entries of the SDK settings file (ConfigConstants.CONFIG_FILE),
 * loaded when this is created and again by initParams(), and the state init leaves behind (the
 * game's activity, the init flag, the server's SDK config, the loaded channels, the session id).
 */
public class GCGlobalConfig {
    private static GCGlobalConfig instance;

    /**
     * Starts empty, so value() works before any file is read; initParams() replaces the whole
     * object rather than adding to it.
     */
    private JsonObject channelConfig = new JsonObject();
    private String gameId;
    private String gameKey;
    private String channelId;
    private String channelServerVersion;
    private String accessModel;
    /**
     * False unless the file's testMode is "true" in any letter case, since Boolean.parseBoolean
     * treats every other text, "" included, as false.
     */
    private boolean testMode;
    private boolean imeiModel;
    private String initHost;
    private String initHostIP;
    private String loginHost;
    private String loginHostIP;
    private String payHost;
    private String payHostIP;
    private String dataHost;
    private String dataHostIP;
    private String activityHost;
    private String activityHostIP;
    /**
     * Replaced by a new list on every initParams(), so a list handed out earlier keeps the old
     * logos.
     */
    private List<String> logoArray = new ArrayList<>();

    private Activity activityContext;
    /**
     * Starts false; nothing here sets it, so it changes only through setIsInitStatus().
     */
    private boolean isInitStatus = false;
    private GCSdkConfigBean gcSdkConfigBean;
    private Map<String, GCChannelBaseAccess> gcChannelBaseAccessList;
    private String gcSessionId;

    public static synchronized GCGlobalConfig getInstance() {
        if (instance == null) {
            instance = new GCGlobalConfig();
        }
        return instance;
    }

    private GCGlobalConfig() {
        initParams();
    }

    /**
     * Reads the settings file as GCFNCAImplements does: keys holding ';' or '[' are skipped, and
     * values are turned back from ISO 8859-1 into UTF-8 text.
     */
    public void initParams() {
        JsonObject config = new JsonObject();
        // getResourceAsStream looks the file up on the class path. When the file is absent the
        // stream is null and Properties.load throws; the exception is printed below and config
        // stays empty, so every setting becomes "" and testMode false.
        try (InputStream in = GCGlobalConfig.class.getResourceAsStream(ConfigConstants.CONFIG_FILE)) {
            Properties properties = new Properties();
            properties.load(in);
            Enumeration<Object> keys = properties.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement().toString();
                if (key.indexOf(";") != -1 || key.indexOf("[") != -1) {
                    continue;
                }
                String value = properties.getProperty(key, "").trim();
                // Properties.load reads bytes as ISO 8859-1, one char per byte, so getBytes
                // recovers the file's bytes and decoding them as UTF-8 restores multi-byte text.
                // For example, "é" stored as bytes C3 A9 loads as two chars and comes back as one.
                config.addProperty(key, new String(value.getBytes("ISO8859-1"), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned before the typed fields are read, because value() looks keys up in
        // channelConfig; a reload therefore discards whatever callers wrote into the old object.
        channelConfig = config;
        gameId = value("gameId");
        gameKey = value("gameKey");
        channelId = value("channelId");
        channelServerVersion = value("channelServerVersion");
        accessModel = value("accessModel");
        testMode = Boolean.parseBoolean(value("testMode"));
        initHost = value("initHost");
        initHostIP = value("initHostIP");
        loginHost = value("loginHost");
        loginHostIP = value("loginHostIP");
        payHost = value("payHost");
        payHostIP = value("payHostIP");
        dataHost = value("dataHost");
        dataHostIP = value("dataHostIP");
        activityHost = value("activityHost");
        activityHostIP = value("activityHostIP");
        logoArray = new ArrayList<>();
        // Names are comma-separated, trimmed, with empty pieces dropped: "a, b,,c" gives [a, b,
        // c]. A missing key gives "".split(",") = [""], which is skipped, so the list is empty.
        for (String logo : value("splashLogos").split(",")) {
            if (!logo.trim().isEmpty()) {
                logoArray.add(logo.trim());
            }
        }
    }

    private String value(String key) {
        // getAsString turns a JSON primitive into text; every entry initParams() stores is a
        // string, so each known key comes back as written in the file, after trimming.
        return channelConfig.has(key) ? channelConfig.get(key).getAsString() : "";
    }

    /** Every entry of the settings file. */
    public JsonObject getChannelConfig() {
        // Returns the live object, not a copy; edits to it do not reach the typed fields, which
        // are copied only inside initParams().
        return channelConfig;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelServerVersion() {
        return channelServerVersion;
    }

    public void setChannelServerVersion(String channelServerVersion) {
        this.channelServerVersion = channelServerVersion;
    }

    public String getAccessModel() {
        return accessModel;
    }

    public void setAccessModel(String accessModel) {
        this.accessModel = accessModel;
    }

    public boolean getTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setImeiModel(boolean imeiModel) {
        this.imeiModel = imeiModel;
    }

    public String getInitHost() {
        return initHost;
    }

    public void setInitHost(String initHost) {
        this.initHost = initHost;
    }

    public String getInitHostIP() {
        return initHostIP;
    }

    public void setInitHostIP(String initHostIP) {
        this.initHostIP = initHostIP;
    }

    public String getLoginHost() {
        return loginHost;
    }

    public void setLoginHost(String loginHost) {
        this.loginHost = loginHost;
    }

    public String getLoginHostIP() {
        return loginHostIP;
    }

    public void setLoginHostIP(String loginHostIP) {
        this.loginHostIP = loginHostIP;
    }

    public String getPayHost() {
        return payHost;
    }

    public void setPayHost(String payHost) {
        this.payHost = payHost;
    }

    public String getPayHostIP() {
        return payHostIP;
    }

    public void setPayHostIP(String payHostIP) {
        this.payHostIP = payHostIP;
    }

    public String getDataHost() {
        return dataHost;
    }

    public void setDataHost(String dataHost) {
        this.dataHost = dataHost;
    }

    public void setDataHostIP(String dataHostIP) {
        this.dataHostIP = dataHostIP;
    }

    public String getActivityHost() {
        return activityHost;
    }

    public void setActivityHost(String activityHost) {
        this.activityHost = activityHost;
    }

    public String getActivityHostIP() {
        return activityHostIP;
    }

    public void setActivityHostIP(String activityHostIP) {
        this.activityHostIP = activityHostIP;
    }

    /** Drawable names of the splash logos, shown in this order. */
    public List<String> getLogoArray() {
        return logoArray;
    }

    public Activity getActivityContext() {
        return activityContext;
    }

    public void setActivityContext(Activity activityContext) {
        this.activityContext = activityContext;
    }

    public boolean getIsInitStatus() {
        return isInitStatus;
    }

    public void setIsInitStatus(boolean isInitStatus) {
        this.isInitStatus = isInitStatus;
    }

    public GCSdkConfigBean getGCSdkConfigBean() {
        return gcSdkConfigBean;
    }

    public void setGCSdkConfigBean(GCSdkConfigBean gcSdkConfigBean) {
        this.gcSdkConfigBean = gcSdkConfigBean;
    }

    public Map<String, GCChannelBaseAccess> getGCChannelBaseAccessList() {
        return gcChannelBaseAccessList;
    }

    public void setGCChannelBaseAccessList(Map<String, GCChannelBaseAccess> gcChannelBaseAccessList) {
        this.gcChannelBaseAccessList = gcChannelBaseAccessList;
    }

    public String getGcSessionId() {
        return gcSessionId;
    }

    public void setGcSessionId(String gcSessionId) {
        this.gcSessionId = gcSessionId;
    }
}
