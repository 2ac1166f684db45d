/*
 * Defines what every channel adapter must offer the SDK: init, login, logout and exit, payment,
 * ads, data events, the channel's own pages and every Activity lifecycle event. Answers come back
 * through the callbacks passed in; only getChannelType and getOaId return a value directly.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.content.Intent;

import com.bradaza.gcframework.callback.GCADChannelCallback;
import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;

/**
 * A channel adapter: the bridge to one channel's sign-in, billing and ad SDK. The SDK creates one
 * by name for each channelList entry (ConfigConstants.CHANNEL_CLASS_FORMAT), so an adapter needs a
 * public no-argument constructor.
 */
public abstract class GCChannelBaseAccess {

    /** configJson is the SDK settings as JSON. */
    public abstract void channelInit(Activity activity, String configJson, GCChannelCallback callback);

    /** The platform's init reply (the SDK config) once it arrived. */
    public abstract void setGCInitResult(String initDataResultStr);

    public abstract String getChannelType();

    public abstract String getOaId();

    /**
     * On success the adapter reports the channel user id, the user name and its extra JSON.
     */
    public abstract void channelLogin(Activity activity, GCChannelLoginCallback callback);

    public abstract void channelLogout(Activity activity, GCChannelLogoutCalback callback);

    /**
     * Exit answers through the same callback type as logout.
     */
    public abstract void channelExit(Activity activity, GCChannelLogoutCalback callback);

    /**
     * These two take only a callback and no Activity, so they register a receiver for later
     * answers instead of starting an action.
     */
    public abstract void channelSetFloatLogoutCallback(GCChannelLogoutCalback callback);

    public abstract void channelSetFloatAccountChangeCallback(GCChannelLoginCallback callback);

    /** orderJson is the platform's order for this payment. */
    public abstract void channelPay(Activity activity, String orderJson, GCChannelCallback callback);

    /** The role fields the game last flushed, as JSON. */
    public abstract void channelGameUserInfo(String gameUserInfoJson);

    public abstract void showAd(Activity activity, String adType, String advertiser, String adParams, GCADChannelCallback callback);

    /**
     * Takes the same parameters as GcFramework.sdkDataEvent, so an event can be passed on
     * unchanged.
     */
    public abstract void sdkDataEvent(String eventId, String eventType, String eventData, int roleLevel, int vipLevel);

    public abstract void channelUserCenter(Activity activity);

    public abstract void channelOpenForum(Activity activity);

    public abstract void channelJumpLeisureSubject(Activity activity);

    public abstract void channelGuestBindingPhone(Activity activity, GCChannelCallback callback);

    public abstract void channelGameUpdate(Activity activity, GCChannelCallback callback);

    /**
     * The lifecycle methods mirror GcFramework's sdkOn methods one for one, each with the Activity
     * that received the event.
     */
    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
