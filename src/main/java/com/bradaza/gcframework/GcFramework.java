/*
 * Gives the game one entry point to the SDK: getInstance builds the implementation on first use,
 * and every SDK call is an abstract method on it. The implementation class comes from the settings
 * read through GCGlobalConfig, so those settings must load before the first getInstance call.
 * Results reach the game through GCFrameworkCallback or GCADFrameworkCallback, or as returned
 * strings for the two getters.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.content.Intent;

import com.bradaza.gcframework.callback.GCADFrameworkCallback;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.controller.GCFrameworImplements;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.google.gson.JsonElement;

import org.json.JSONArray;

/**
 * The SDK as the game sees it. getInstance() creates, once, the implementation that the SDK
 * settings name under "framework" (a fully qualified class name), GCFrameworImplements when they
 * name none.
 */
public abstract class GcFramework {
    /**
     * Set once and never cleared here, so a later change to the settings does not swap the
     * implementation.
     */
    private static GcFramework instance;

    /**
     * Synchronized, so two threads calling first at the same time still get one instance.
     */
    public static synchronized GcFramework getInstance() {
        if (instance == null) {
            // Only a missing key selects the default; any value that is present is taken as a
            // class name.
            JsonElement name = GCGlobalConfig.getInstance().getChannelConfig().get("framework");
            try {
                // The named class needs a public no-argument constructor and must extend
                // GcFramework. A class of another type throws ClassCastException, which is not
                // caught here. For example, "framework":
                // "com.bradaza.gcframework.controller.GCFrameworImplements" gives the same result
                // as no key.
                instance = name == null ? new GCFrameworImplements() : (GcFramework) Class.forName(name.getAsString()).newInstance();
            } catch (ReflectiveOperationException e) {
                // A class that is missing or cannot be created becomes IllegalStateException.
                // instance stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public abstract void sdkInit(Activity activity, String gameId, String gameVersion, int orientation, String lang, GCFrameworkCallback callback);

    public abstract void sdkInitCrash();

    public abstract void sdkLogin(Activity activity, String loginType, GCFrameworkCallback callback);

    public abstract void sdkChannelUidLoginFun(Activity activity, String gameChannelType, String userId, String userName, String loginJsonExtra, GCFrameworkCallback callback);

    /**
     * payMoney is a whole number, 600 in the example game. gameUserInfoJson has the same form as
     * the role passed to role login.
     */
    public abstract void sdkPayment(Activity activity, String payType, int payMoney, String productName, String productId, String gameExtraData, String gameUserInfoJson, GCFrameworkCallback callback);

    public abstract void sdkFlushGameUserInfo(String type, String gameUserInfoJson);

    /**
     * Takes no callback, so the caller gets no answer and can go on at once.
     */
    public abstract void sdkGameRoleLogin(String gameUserInfoJson);

    public abstract void sdkLogout(Activity activity, String gameUserInfoJson, GCFrameworkCallback callback);

    /**
     * Device logout has its own failure and cancel codes in CallbackType, apart from account
     * logout.
     */
    public abstract void sdkDeviceLogout(Activity activity, String gameUserInfoJson, GCFrameworkCallback callback);

    /**
     * The float callbacks have their own no-channel codes, FLOAT_LOGOUT_NO_CHANNEL and
     * ACCOUNT_CHANGE_NO_CHANNEL.
     */
    public abstract void sdkSetFloatLogoutCallback(GCFrameworkCallback callback);

    public abstract void sdkSetFloatAccountChangeCallback(GCFrameworkCallback callback);

    public abstract void sdkDataEvent(String eventId, String eventType, String eventData, int roleLevel, int vipLevel);

    public abstract void sdkGetServerList(Activity activity, GCFrameworkCallback callback);

    public abstract void sdkGameUpdate(Activity activity, GCFrameworkCallback callback);

    public abstract void sdkRedeemCode(Activity activity, String redeemCode, GCFrameworkCallback callback);

    public abstract void queryGift(Activity activity, String roleId, String serverId, String extra, GCFrameworkCallback callback);

    public abstract void checkSingleOrder(Activity activity, GCFrameworkCallback callback);

    public abstract void checkSensitiveWord(Activity activity, String word, GCFrameworkCallback callback);

    public abstract void showAd(Activity activity, String adType, String gamepositionsId, GCADFrameworkCallback callback);

    public abstract void openCustomerService(Activity activity, String roleId, String serverId, long payMoneyAll, long payMoneyOne, String data);

    public abstract void userCenter(Activity activity);

    public abstract void openForum(Activity activity);

    public abstract void jumpLeisureSubject(Activity activity);

    public abstract void guestBindingPhone(Activity activity, GCFrameworkCallback callback);

    public abstract String sdkGetChannelId();

    public abstract String sdkGetGameId();

    public abstract void simcityEvent(Activity activity, String uid, String playerId, String networkAccess, String now_timestamp, String sdkCfg, String originUser, String sellid, String timezone, String firmwareVer, String advertiserID, String bundleID, String jflag, String pflag, String hwId, String sdkVer, String deviceID, String carrier, JSONArray events, int vipLevel, String roleName);

    public abstract void simcityArchiv(Activity activity, String uid, String playerId, long virtualCurrency, int level, int viplevel);

    /**
     * The host activity must forward each of its lifecycle events to these, as ExampleGameActivity
     * does.
     */
    public abstract void sdkOnCreate(Activity activity);

    public abstract void sdkOnStart(Activity activity);

    public abstract void sdkOnRestart(Activity activity);

    public abstract void sdkOnResume(Activity activity);

    public abstract void sdkOnPause(Activity activity);

    public abstract void sdkOnStop(Activity activity);

    public abstract void sdkOnDestroy(Activity activity);

    public abstract void sdkOnNewIntent(Activity activity, Intent intent);

    public abstract void sdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
