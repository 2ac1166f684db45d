/*
 * Keeps one 16-character id per install. generate() reads it from a private preferences file, or
 * creates and saves it if none is stored. The static getId() then returns it to any caller, and
 * gives null until generate() has run in this process.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stand-in Android id for devices that give none or the known shared one: generated once and
 * kept in the app's preferences.
 */
public class AndroidIdUtil {
    private static final String PREF_FILE = "gc_android_id";
    private static final String KEY_ID = "androidId";
    private static String id;
    private final SharedPreferences preferences;

    private AndroidIdUtil(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static AndroidIdUtil getInstance(Context context) {
        return new AndroidIdUtil(context);
    }

    public void generate() {
        id = preferences.getString(KEY_ID, null);
        if (id == null) {
            // A UUID without dashes is 32 hex digits, and only the first 16 of them are kept.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            preferences.edit().putString(KEY_ID, id).apply();
        }
    }

    public static String getId() {
        return id;
    }
}
