/*
 * Forwards to AppExitUtil, so both read the application context's package.
 */
package com.bradaza.gcframework.utils;

/**
 * The host app's package name.
 */
public class GCFrameworkHelper {

    public static String getPackageName() {
        return AppExitUtil.getPackageName();
    }
}
