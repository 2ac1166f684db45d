/*
 * Wall-clock milliseconds since the epoch, so values can jump when the device time is changed.
 */
package com.bradaza.gcframework.utils;

/**
 * The current time in milliseconds, under each name the SDK calls it by.
 */
public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long getTimestamp() {
        return now();
    }
}
