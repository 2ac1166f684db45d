/*
 * Holds only static constants. The string and number literals are compile-time constants, which
 * Java copies into each class that uses them, so a change here needs those classes rebuilt.
 * EXTERNAL_STORAGE_PATH and the paths built on it are instead computed when this class first
 * loads.
 */
package com.bradaza.gcframework.config;

import android.os.Environment;

/**
 * SDK constants: preference files and keys, reply keys, switch values, event ids and keys.
 * Where a value is written under one name and read under another, the later name refers to the
 * first, so both always hold one value.
 */
public class ConfigConstants {

    // The SDK settings file, a classpath resource in Properties format
    public static final String CONFIG_FILE = "/gcsdk_config.properties";
    // Channel adapter class: each channelList name replaces %s
    public static final String CHANNEL_CLASS_FORMAT = "com.bradaza.gcframework.channel.%s.GCChannelAccess";
    /**
     * For example, the channel name demo gives
     * com.bradaza.gcframework.channel.demo.GCChannelAccess.
     */
    public static final String CHANNEL_ACCESS_CLASS_FORMAT = CHANNEL_CLASS_FORMAT;

    public static final String PLATFORM = "android";
    public static final String PLAT_TYPE = "2";
    public static final String SDK_VERSION = "1.0.0";
    /**
     * The lite version always equals SDK_VERSION.
     */
    public static final String SDK_LITE_VERSION = SDK_VERSION;

    // Logging
    public static final String LOG_TAG = "GCFramework";
    public static final String TAG = LOG_TAG;
    public static final String ERROR_TAG = LOG_TAG;
    public static final boolean LOG_CONFIG = true;
    public static final String LOCAL_LOG_NAME = "gcsdk.log";
    public static final String LOG_FILE_NAME = LOCAL_LOG_NAME;

    // Preference files
    public static final String SP_SDK = "gc_sdk";
    public static final String SP_FILE_NAME = SP_SDK;
    /**
     * The session id lives in the same gc_sdk file as everything else written under SP_SDK.
     */
    public static final String SESSION_PREF_FILE = SP_SDK;
    public static final String KEY_SESSION_ID = "gcSessionId";
    public static final String SP_CONFIG = "gc_sdk_config";
    /**
     * The config preferences are a separate file, gc_sdk_config, apart from gc_sdk.
     */
    public static final String CONFIG_PREF_FILE = SP_CONFIG;
    public static final String PREF_KEY_SDK_CONFIG = "sdkConfig";
    public static final String KEY_SDK_CONFIG_JSON = PREF_KEY_SDK_CONFIG;
    // The server list reply kept by init (in SP_CONFIG)
    public static final String PREF_KEY_SERVER_LIST = "serverList";
    public static final String PREF_NAME = "gc_game";
    public static final String PREFS_NAME = PREF_NAME;
    /**
     * The init mark is stored as the string "1" under initMark in gc_game; PREF_KEY_FLAG and
     * PREF_VALUE_FLAG name the same key and value.
     */
    public static final String PREF_KEY_INIT_MARK = "initMark";
    public static final String PREF_KEY_FLAG = PREF_KEY_INIT_MARK;
    public static final String INIT_MARK = "1";
    public static final String PREF_VALUE_FLAG = INIT_MARK;
    public static final String PREF_KEY_START_GAME_TIME = "startGameTime";
    public static final String PREF_KEY_START_TIME = PREF_KEY_START_GAME_TIME;
    /**
     * The user file gc_user keeps the open id, extra, ip and city under these keys.
     */
    public static final String SP_NAME = "gc_user";
    public static final String SP_KEY_GC_OPENID = "gcOpenId";
    public static final String SP_KEY_EXTRA = "extra";
    public static final String SP_KEY_IP = "ip";
    public static final String SP_KEY_CITY = "city";
    /**
     * Ad preferences are kept in their own file, apart from the session file.
     */
    public static final String AD_PREFERENCES_NAME = "gc_ad";
    public static final String AD_SESSION_ID_KEY = "gcAdSessionId";

    // Server replies
    public static final String RETURN_DATA = "data";
    public static final String RESPONSE_KEY = RETURN_DATA;
    /**
     * All four reply-key names resolve to "data".
     */
    public static final String KEY_SDK_CONFIG = RETURN_DATA;
    public static final String KEY_SDK_CONFIG_DATA = KEY_SDK_CONFIG;

    // Switch values
    public static final String SWITCH_FLAG_VALUE = "0";
    /**
     * LOGIN_DISABLED and ENABLED_VALUE are the same string "0", so a check against one matches the
     * other. SWITCH_OFF is a separate literal with the same value.
     */
    public static final String LOGIN_DISABLED = SWITCH_FLAG_VALUE;
    public static final String ENABLED_VALUE = SWITCH_FLAG_VALUE;
    public static final String SWITCH_OFF = "0";
    /**
     * ENABLE_DATA_VALUE and IS_OFFICIAL_VALUE are both "1", the opposite of the "0" switches.
     */
    public static final String ENABLE_DATA_VALUE = "1";
    public static final String IS_OFFICIAL_VALUE = "1";
    public static final String ACCESS_MODEL_CONFIG_REQUIRED = "online";

    // Request keys
    public static final String LOGIN_TYPE = "loginType";
    public static final String KEY_LOGIN_TYPE = LOGIN_TYPE;
    /**
     * This is the same "default" that the example game passes to sdkLogin.
     */
    public static final String LOGIN_TYPE_DEFAULT = "default";
    public static final String KEY_PAY_TYPE = "payType";
    public static final String KEY_TYPE = "type";
    public static final String ROLE_STATUS = "roleStatus";
    /**
     * Role status "1" means login and "0" means logout; ROLE_FLAG_KEY and ROLE_FLAG_VALUE are the
     * login pair.
     */
    public static final String ROLE_STATUS_LOGIN = "1";
    public static final String ROLE_STATUS_LOGOUT = "0";
    public static final String ROLE_FLAG_KEY = ROLE_STATUS;
    public static final String ROLE_FLAG_VALUE = ROLE_STATUS_LOGIN;

    // Log types and online-time types
    public static final String LOG_TYPE_LOGIN = "login";
    public static final String TYPE_LOGIN = LOG_TYPE_LOGIN;
    public static final String LOGIN_LOG_TYPE = LOG_TYPE_LOGIN;
    public static final String LOG_TYPE_LOGOUT = "logout";
    public static final String LOG_TYPE_REGISTER = "register";
    /**
     * TYPE_LOGIN_DEVICE and ONLINE_TIME_TYPE_INIT are also "login", so by value they cannot be
     * told apart from the account login type.
     */
    public static final String TYPE_LOGIN_DEVICE = LOG_TYPE_LOGIN;
    public static final String ONLINE_TIME_TYPE_INIT = TYPE_LOGIN_DEVICE;

    // Database actions and upload
    public static final int ACTION_INSERT = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int DB_ACTION_INSERT = ACTION_INSERT;
    public static final int DB_ACTION_UPDATE = ACTION_UPDATE;
    public static final int UPLOAD_TYPE_DATA = 1;
    public static final int MAX_RETRY_COUNT = 3;

    // Event ids and values
    public static final String EVENT_SDK_INIT = "c01001";
    public static final String EVENT_ID_LOGIN = "c01002";
    public static final String EVENT_HEARTBEAT = "c01003";
    public static final String AD_EVENT_NAME = "c01005";
    public static final String EVENT_VALUE_INIT_SUCCESS = "init_success";
    public static final String EVENT_VALUE_PROTOCOL_AGREED = "protocol_agreed";
    public static final String EVENT_LOGIN_CALLED = "login_called";
    public static final String EVENT_CHANNEL_LOGIN_START = "channel_login_start";
    public static final String EVENT_CHANNEL_LOGIN_RESULT = "channel_login_result";
    public static final String EVENT_ACCOUNT_BIND_RESULT = "account_bind_result";
    public static final String EVENT_ROLE_LOGIN = "role_login";
    public static final String EVENT_RESULT_SUCCESS = "success";
    public static final String EVENT_RESULT_FAILED = "failed";

    // Ads
    public static final String AD_SHOW_TIME_NEW_KEY = "adShowTimeNew";
    /**
     * The new and old ad show time keys are distinct, so a value stored under one is not seen
     * under the other.
     */
    public static final String AD_SHOW_TIME_KEY = "adShowTime";
    /**
     * DEFAULT_ADVERTISER shares the value "default" with LOGIN_TYPE_DEFAULT but is its own
     * constant.
     */
    public static final String DEFAULT_ADVERTISER = "default";
    public static final String VIDEO_AD_TYPE = "video";

    // AES keys, 16 bytes each
    public static final String ENCRYPT_KEY = "gcsdkRequestKey1";
    public static final String CONFIG_CRYPT_KEY = "gcsdkConfigKey01";
    public static final String SIMCITY_ENCRYPT_KEY = "gcsdkSimcityKey1";

    // Files
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String CACHE_DIR = EXTERNAL_STORAGE_PATH + "/gcsdk/cache";
    /**
     * DEVICE_ID_DIR begins with a slash and has no base of its own, and DEVICE_ID_FILE is a bare
     * file name.
     */
    public static final String DEVICE_ID_DIR = "/gcsdk";
    public static final String DEVICE_ID_FILE = "gc_device_id.txt";
}
