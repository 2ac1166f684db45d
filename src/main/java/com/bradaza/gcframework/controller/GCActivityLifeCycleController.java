package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.content.Intent;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity lifecycle: each event goes to every loaded channel with the game's activity.
 */
public class GCActivityLifeCycleController extends GCBaseController {

    public void onCreate() {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onCreate(activity());
        }
    }

    public void onStart() {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onStart(activity());
        }
    }

    public void onPause() {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onPause(activity());
        }
    }

    public void onResume() {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onResume(activity());
        }
    }

    public void onRestart() {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onRestart(activity());
        }
    }

    public void onStop() {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onStop(activity());
        }
    }

    public void onDestroy() {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onDestroy(activity());
        }
    }

    public void onNewIntent(Intent intent) {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onNewIntent(activity(), intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onActivityResult(activity(), requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (GCChannelBaseAccess channel : channels()) {
            channel.onRequestPermissionsResult(activity(), requestCode, permissions, grantResults);
        }
    }

    /** The loaded channels; none before init loaded them. */
    private static List<GCChannelBaseAccess> channels() {
        List<GCChannelBaseAccess> list = new ArrayList<>();
        Map<String, GCChannelBaseAccess> channels = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
        if (channels != null) {
            for (GCChannelBaseAccess channel : channels.values()) {
                if (channel != null) {
                    list.add(channel);
                }
            }
        }
        return list;
    }

    private static Activity activity() {
        return GCGlobalConfig.getInstance().getActivityContext();
    }
}
