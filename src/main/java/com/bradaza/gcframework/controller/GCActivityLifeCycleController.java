/*
 * Forwards each activity lifecycle event, and the activity, intent and permission results, to
 * every channel that loadedChannels returns, together with the activity held in GCGlobalConfig.
 * Each method is a plain loop on the caller's thread, and channels are called in the order
 * loadedChannels gives them. If one channel throws, the channels after it are not called for that
 * event. The controller keeps no state of its own and returns nothing.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.content.Intent;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Activity lifecycle: each event goes to every loaded channel with the game's activity.
 */
public class GCActivityLifeCycleController extends GCBaseController {

    public void onCreate() {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onCreate(activity());
        }
    }

    public void onStart() {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onStart(activity());
        }
    }

    public void onPause() {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onPause(activity());
        }
    }

    public void onResume() {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onResume(activity());
        }
    }

    public void onRestart() {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onRestart(activity());
        }
    }

    public void onStop() {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onStop(activity());
        }
    }

    public void onDestroy() {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onDestroy(activity());
        }
    }

    /**
     * The same Intent object is passed to every channel unchanged.
     */
    public void onNewIntent(Intent intent) {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onNewIntent(activity(), intent);
        }
    }

    /**
     * Every channel receives every requestCode, including results for requests that another
     * channel or the game started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onActivityResult(activity(), requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (GCChannelBaseAccess channel : loadedChannels()) {
            channel.onRequestPermissionsResult(activity(), requestCode, permissions, grantResults);
        }
    }

    /**
     * The activity is read again on each call rather than cached, so channels always get the one
     * currently set in GCGlobalConfig.
     */
    private static Activity activity() {
        return GCGlobalConfig.getInstance().getActivityContext();
    }
}
