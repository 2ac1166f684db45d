/*
 * Keeps the signed-in account in one shared instance that the synchronized getInstance() creates
 * on first use, so login code writes it and other parts read the same values. Each field is set
 * independently by its setter; numbers start at 0 and objects at null until login fills them.
 */
package com.bradaza.gcframework.global;

import com.google.gson.JsonObject;

/**
 * The signed-in account: what the platform's binding answered, and the session's start time.
 */
public class GCGlobalUser {
    private static GCGlobalUser instance;

    private String accountType;
    /**
     * Reads 0 both before login and for a reported age of 0, so the two cannot be told apart here.
     */
    private int age;
    private JsonObject extra;
    private String gcOpenid;
    /**
     * 0 until set; the unit is whatever the caller passes, since nothing here reads a clock.
     */
    private long gcStartGameTime;
    private String gcToken;
    private String gcUserName;
    /**
     * Both JSON fields keep the caller's object, not a copy, so later changes to that object are
     * seen here too.
     */
    private JsonObject loginExtraJson;
    private String oaId;
    private String sdkSessionId;

    public static synchronized GCGlobalUser getInstance() {
        if (instance == null) {
            instance = new GCGlobalUser();
        }
        return instance;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public JsonObject getExtra() {
        return extra;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }

    public String getGcOpenid() {
        return gcOpenid;
    }

    public void setGcOpenid(String gcOpenid) {
        this.gcOpenid = gcOpenid;
    }

    public long getGcStartGameTime() {
        return gcStartGameTime;
    }

    public void setGcStartGameTime(long gcStartGameTime) {
        this.gcStartGameTime = gcStartGameTime;
    }

    public String getGcToken() {
        return gcToken;
    }

    public void setGcToken(String gcToken) {
        this.gcToken = gcToken;
    }

    public String getGcUserName() {
        return gcUserName;
    }

    public void setGcUserName(String gcUserName) {
        this.gcUserName = gcUserName;
    }

    public JsonObject getLoginExtraJson() {
        return loginExtraJson;
    }

    public void setLoginExtraJson(JsonObject loginExtraJson) {
        this.loginExtraJson = loginExtraJson;
    }

    public String getOaId() {
        return oaId;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    public String getSdkSessionId() {
        return sdkSessionId;
    }

    public void setSdkSessionId(String sdkSessionId) {
        this.sdkSessionId = sdkSessionId;
    }
}
