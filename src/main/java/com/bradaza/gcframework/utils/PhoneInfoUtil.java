/*
 * Any exception from the lookup, including a null context or manager, is caught and returned as
 * null, so callers only need to test for null.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEI, or null where the system does not give it (no permission, API 29 and up).
 */
public class PhoneInfoUtil {

    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) GCUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
