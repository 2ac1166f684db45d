/*
 * Works on Gson values as well as texts. isNotEmpty is the exact negation, and any other object
 * counts as not empty, e.g. 0 or an empty JsonObject.
 */
package com.bradaza.gcframework.utils;

import com.google.gson.JsonNull;

/**
 * Emptiness checks for texts and values: null, JSON null and a zero-length text are empty.
 */
public class StringUtil {

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof JsonNull
                || (value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
