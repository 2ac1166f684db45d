// Stand-in for a channel's sign-in, billing and ad SDK: the adapter of the channel "stub" that the
// SDK loads by name (ConfigConstants.CHANNEL_CLASS_FORMAT), for tests and the example runner.
package com.bradaza.gcframework.channel.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.callback.GCADChannelCallback;
import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.utils.DeviceUtil;
import com.bradaza.gcframework.utils.Md5Util;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The channel adapter stand-in: every call answers at once. The account is this device's (from
 * the Android id), payment is cancelled as unpaid unless a test calls setPaySucceeds(true), ads
 * report their events from the ad ids they get. Pages, lifecycle events, data events and role
 * infos are recorded in static lists, because the SDK creates a new instance for each data event;
 * the float-window callbacks are kept so that a test can fire them.
 */
public class GCChannelAccess extends GCChannelBaseAccess {
    public static final String CHANNEL_TYPE = "stub";

    /** Pages opened: "userCenter", "forum", "leisureSubject". */
    public static final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
    /** Lifecycle events, e.g. "onResume" or "onActivityResult:1:-1". */
    public static final List<String> lifecycleEvents = Collections.synchronizedList(new ArrayList<String>());
    /** Data events as JSON {eventId, eventType, eventData, roleLevel, vipLevel}. */
    public static final List<String> dataEvents = Collections.synchronizedList(new ArrayList<String>());
    /** Role infos given to channelGameUserInfo. */
    public static final List<String> gameUserInfos = Collections.synchronizedList(new ArrayList<String>());
    /** The platform's last init reply given to setGCInitResult. */
    public static volatile String initResult;

    private static volatile boolean paySucceeds;
    private static volatile GCChannelLogoutCalback floatLogoutCallback;
    private static volatile GCChannelLoginCallback accountChangeCallback;

    /** Makes channelPay answer onSuccess with payStatus "paid" (true) or onCancel unpaid (false). */
    public static void setPaySucceeds(boolean succeeds) {
        paySucceeds = succeeds;
    }

    /** Fires the kept float-window logout callback; false when none was set. */
    public static boolean floatLogout() {
        GCChannelLogoutCalback callback = floatLogoutCallback;
        if (callback == null) {
            return false;
        }
        callback.onSuccess(channelJson().toString());
        return true;
    }

    /** Fires the kept account-change callback with this channel user; false when none was set. */
    public static boolean switchAccount(String channelUserId) {
        GCChannelLoginCallback callback = accountChangeCallback;
        if (callback == null) {
            return false;
        }
        callback.onSuccess(channelUserId, "", channelJson().toString());
        return true;
    }

    /** Clears the records, the kept callbacks and the pay setting. */
    public static void reset() {
        pages.clear();
        lifecycleEvents.clear();
        dataEvents.clear();
        gameUserInfos.clear();
        initResult = null;
        paySucceeds = false;
        floatLogoutCallback = null;
        accountChangeCallback = null;
    }

    private static JsonObject channelJson() {
        JsonObject json = new JsonObject();
        json.addProperty("channelType", CHANNEL_TYPE);
        return json;
    }

    private static String deviceHash() {
        return Md5Util.md5(DeviceUtil.getAndroidId());
    }

    @Override
    public void channelInit(Activity activity, String configJson, GCChannelCallback callback) {
        JsonObject config = GsonHelper.getGson().fromJson(configJson, JsonObject.class);
        JsonObject result = channelJson();
        result.add("channelId", config == null ? null : config.get("channelId"));
        callback.onSuccess(result.toString());
    }

    @Override
    public void setGCInitResult(String initDataResultStr) {
        initResult = initDataResultStr;
    }

    @Override
    public String getChannelType() {
        return CHANNEL_TYPE;
    }

    @Override
    public String getOaId() {
        return "oaid-" + deviceHash().substring(0, 16);
    }

    /** The channel user is this device's: "stub-" + a prefix of md5(Android id), no user name. */
    @Override
    public void channelLogin(Activity activity, GCChannelLoginCallback callback) {
        callback.onSuccess("stub-" + deviceHash().substring(0, 12), "", channelJson().toString());
    }

    @Override
    public void channelLogout(Activity activity, GCChannelLogoutCalback callback) {
        callback.onSuccess(channelJson().toString());
    }

    @Override
    public void channelExit(Activity activity, GCChannelLogoutCalback callback) {
        callback.onSuccess(channelJson().toString());
    }

    @Override
    public void channelSetFloatLogoutCallback(GCChannelLogoutCalback callback) {
        floatLogoutCallback = callback;
    }

    @Override
    public void channelSetFloatAccountChangeCallback(GCChannelLoginCallback callback) {
        accountChangeCallback = callback;
    }

    /** orderJson is the order itself or a platform reply holding it under "data". */
    @Override
    public void channelPay(Activity activity, String orderJson, GCChannelCallback callback) {
        JsonObject order = GsonHelper.getGson().fromJson(orderJson, JsonObject.class);
        if (order != null && !order.has("orderId") && order.has("data") && order.get("data").isJsonObject()) {
            order = order.getAsJsonObject("data");
        }
        JsonObject result = new JsonObject();
        result.add("orderId", order == null ? null : order.get("orderId"));
        result.addProperty("payStatus", paySucceeds ? "paid" : "unpaid");
        if (paySucceeds) {
            callback.onSuccess(result.toString());
        } else {
            callback.onCancel(result.toString());
        }
    }

    @Override
    public void channelGameUserInfo(String gameUserInfoJson) {
        gameUserInfos.add(gameUserInfoJson);
    }

    /** adParams is the position's ad ids by type, e.g. {"video":"id1","banner":"id2"}. */
    @Override
    public void showAd(Activity activity, String adType, String advertiser, String adParams, GCADChannelCallback callback) {
        JsonObject ids = GsonHelper.getGson().fromJson(adParams, JsonObject.class);
        if (ids == null || !ids.has(adType) || ids.get(adType).getAsString().isEmpty()) {
            callback.onAdLoadFail(1, "no " + adType + " ad of " + advertiser + " here");
            return;
        }
        if ("video".equals(adType)) {
            callback.onVideoAdLoadBegin();
            callback.onAdLoadSuccess();
            callback.onAdVideoBeginPlay();
            callback.onAdShown();
            callback.onAdCompleted();
            callback.onRewarded();
        } else {
            callback.onAdLoadSuccess();
            callback.onAdShown();
            callback.onAdClicked();
            callback.onAdCompleted();
        }
    }

    @Override
    public void sdkDataEvent(String eventId, String eventType, String eventData, int roleLevel, int vipLevel) {
        JsonObject event = new JsonObject();
        event.addProperty("eventId", eventId);
        event.addProperty("eventType", eventType);
        event.addProperty("eventData", eventData);
        event.addProperty("roleLevel", roleLevel);
        event.addProperty("vipLevel", vipLevel);
        dataEvents.add(event.toString());
    }

    @Override
    public void channelUserCenter(Activity activity) {
        openPage(activity, "userCenter");
    }

    @Override
    public void channelOpenForum(Activity activity) {
        openPage(activity, "forum");
    }

    @Override
    public void channelJumpLeisureSubject(Activity activity) {
        openPage(activity, "leisureSubject");
    }

    private static void openPage(Activity activity, String page) {
        pages.add(page);
        Toast.makeText(activity, "stub channel: " + page, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void channelGuestBindingPhone(Activity activity, GCChannelCallback callback) {
        JsonObject result = new JsonObject();
        result.addProperty("phoneBound", "1");
        callback.onSuccess(result.toString());
    }

    @Override
    public void channelGameUpdate(Activity activity, GCChannelCallback callback) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version to report
        }
        JsonObject result = new JsonObject();
        result.addProperty("hasUpdate", "0");
        result.addProperty("version", version);
        callback.onSuccess(result.toString());
    }

    @Override
    public void onCreate(Activity activity) {
        lifecycleEvents.add("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        lifecycleEvents.add("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        lifecycleEvents.add("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        lifecycleEvents.add("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        lifecycleEvents.add("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        lifecycleEvents.add("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        lifecycleEvents.add("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        lifecycleEvents.add("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycleEvents.add("onActivityResult:" + requestCode + ":" + resultCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycleEvents.add("onRequestPermissionsResult:" + requestCode);
    }
}
