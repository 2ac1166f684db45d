/*
 * Stores the login order data as one JsonObject in a shared instance made on first getInstance().
 * It is null until set, and the setter keeps the caller's object itself, so later edits to that
 * object show here.
 */
package com.bradaza.gcframework.global;

import com.google.gson.JsonObject;

/**
 * Order data the channel handed over at login (payInfo), with the account's age added.
 */
public class GCGlobalOrder {
    private static GCGlobalOrder instance;

    private JsonObject loginOrderInfo;

    public static synchronized GCGlobalOrder getInstance() {
        if (instance == null) {
            instance = new GCGlobalOrder();
        }
        return instance;
    }

    public JsonObject getLoginOrderInfo() {
        return loginOrderInfo;
    }

    public void setLoginOrderInfo(JsonObject loginOrderInfo) {
        this.loginOrderInfo = loginOrderInfo;
    }
}
