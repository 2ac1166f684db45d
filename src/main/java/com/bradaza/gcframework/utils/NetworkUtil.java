package com.bradaza.gcframework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network: its own address, the connection type and the mobile operator.
 */
public class NetworkUtil {

    /** The first non-loopback address of the device, IPv4 or IPv6 as asked; "" when none. */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** "WIFI", "MOBILE", "NONE", "UNKNOWN" or another connection type name. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) GCUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // A network may come without a type name (Robolectric's does); it is then "UNKNOWN".
        return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase();
    }

    public static String getNetEnvironment() {
        return getNetworkType();
    }

    public static String getTelecomOperator() {
        TelephonyManager manager = (TelephonyManager) GCUtils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getTeleCarrier() {
        return getTelecomOperator();
    }
}
