/*
 * Gives other utilities the game's activity only while it is still usable, so callers never act on
 * one that is finishing.
 */
package com.bradaza.gcframework.utils;

import android.app.Activity;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * The activity the game last handed the SDK, while it is still running; null otherwise.
 */
public class ActivityUtil {

    public static Activity getTopActivity() {
        Activity activity = GCGlobalConfig.getInstance().getActivityContext();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
