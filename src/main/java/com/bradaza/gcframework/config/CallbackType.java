/*
 * Codes are plain ints rather than an enum, so they are compared by value and the game sees these
 * numbers unchanged.
 */
package com.bradaza.gcframework.config;

/**
 * Result codes of the JSON the SDK hands to the game: {"code": type, "msg": ..., "data": ...}.
 */
public class CallbackType {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CANCEL = 2;
    /**
     * Specific codes are grouped by thousand: 1000s for init, 2000s for login and account binding,
     * 3000s for account and device logout, 4000s for the float callbacks and 5000s for ads; 0 to 2
     * are the general outcomes.
     */
    public static final int INIT_FAILED = 1001;
    public static final int ALREADY_INITIALIZED = 1002;
    public static final int CHANNEL_LIST_EMPTY = 1003;
    public static final int SDK_CONFIG_MISSING = 1004;
    public static final int LOGIN_NO_CHANNEL = 2001;
    public static final int LOGIN_TYPE_NOT_FOUND = 2002;
    public static final int CHANNEL_LOGIN_FAILED = 2003;
    public static final int LOGIN_REFUSED = 2004;
    public static final int BIND_ACCOUNT_DATA_INVALID = 2005;
    public static final int LOGOUT_NOT_LOGGED_IN = 3001;
    public static final int LOGOUT_NO_CHANNEL = 3002;
    public static final int LOGOUT_FAILED = 3003;
    public static final int LOGOUT_CANCEL = 3004;
    public static final int DEVICE_LOGOUT_NO_CHANNEL = 3005;
    public static final int DEVICE_LOGOUT_FAILED = 3006;
    public static final int DEVICE_LOGOUT_CANCEL = 3007;
    public static final int FLOAT_LOGOUT_NO_CHANNEL = 4001;
    public static final int ACCOUNT_CHANGE_NO_CHANNEL = 4002;
    public static final int SHOW_AD = 5001;
}
