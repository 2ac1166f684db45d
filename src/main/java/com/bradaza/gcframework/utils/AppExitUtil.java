/*
 * Ends the game from anywhere: exitGame finishes the top activity's affinity group, and exitApp
 * also kills its own process. Both package-name getters read the application context.
 */
package com.bradaza.gcframework.utils;

import android.app.Activity;
import android.os.Process;

/**
 * Leaving the game: exitGame() finishes the game's activities, exitApp() also ends the process.
 */
public class AppExitUtil {

    public static void exitGame() {
        Activity activity = ActivityUtil.getTopActivity();
        // With no usable activity nothing is finished, but exitApp still kills the process.
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    public static void exitApp() {
        exitGame();
        Process.killProcess(Process.myPid());
    }

    public static String getPackageName() {
        return GCUtils.getAppContext().getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }
}
