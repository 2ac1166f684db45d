/*
 * Reads device facts for reports straight from Build and the secure settings, caching nothing.
 */
package com.bradaza.gcframework.utils;

import android.os.Build;
import android.provider.Settings;

/**
 * Device facts for reports.
 */
public class DeviceUtil {

    public static String getAndroidId() {
        // ANDROID_ID is read fresh on each call through the application context from GCUtils.
        return Settings.Secure.getString(GCUtils.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBrandType() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
