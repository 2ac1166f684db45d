/*
 * Each getInstance call builds a new wrapper over the named private preferences file. The system
 * shares the underlying SharedPreferences per name, so two wrappers see each other's writes. The
 * constructor needs GCUtils to return a context.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name, opened from the application context. getInstance,
 * getPreference and getPreferences give the same helper.
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    private PreferenceHelper(String name) {
        preferences = GCUtils.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(String name) {
        return new PreferenceHelper(name);
    }

    public static PreferenceHelper getPreference(String name) {
        return getInstance(name);
    }

    public static PreferenceHelper getPreferences(String name) {
        return getInstance(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /** null when the key is absent. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and saves to disk in the background, so a read right
        // after already sees the value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Stores a Boolean, Integer or Long as itself and any other value as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything else is stored as text, e.g. a Double 1.5 becomes "1.5" and is readable
            // only through getString. A null value removes the key, as putString with null does in
            // SharedPreferences.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
