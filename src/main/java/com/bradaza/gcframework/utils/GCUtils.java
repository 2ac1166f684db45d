/*
 * Gets the current Application by reflection on the framework's ActivityThread, so callers need
 * not pass a context. Any failure of the reflective call gives null.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;

/**
 * The application context, available before the game has handed the SDK an activity (for
 * example in GCLauncherActivity).
 */
public class GCUtils {

    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
