/*
 * Hands out one default Gson built when the class loads; both getters return that same object.
 */
package com.bradaza.gcframework.helper;

import com.google.gson.Gson;

/**
 * The SDK's shared Gson.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }
}
