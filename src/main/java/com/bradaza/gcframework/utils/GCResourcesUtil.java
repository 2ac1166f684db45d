/*
 * Looks up view and layout ids by name in the given context's package at run time; getIdentifier
 * returns 0 when no such resource exists.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;

/**
 * Resource ids of the host app, looked up by name.
 */
public class GCResourcesUtil {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
