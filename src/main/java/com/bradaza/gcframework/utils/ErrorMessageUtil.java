/*
 * Builds the result JSON for the game and the stack-trace text for logs. Every overload taking an
 * int goes through the three-argument build, and every overload taking a Throwable goes through
 * getStackTrace. A change to either shape therefore belongs in just those two methods.
 */
package com.bradaza.gcframework.utils;

import com.google.gson.JsonObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Result JSON for the game, {"code": type, "msg": msg, "data": data}, under each name the SDK
 * calls it by, and the stack-trace text of an exception for logs and error reports.
 */
public class ErrorMessageUtil {

    public static String build(int type, String msg, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", type);
        result.addProperty("msg", msg);
        // A null data becomes an empty object, so the game always gets a data field; e.g. build(0,
        // "ok") gives {"code":0,"msg":"ok","data":{}}.
        result.add("data", data == null ? new JsonObject() : data);
        return result.toString();
    }

    public static String build(int type, String msg) {
        return build(type, msg, null);
    }

    public static String buildResult(int type, String msg, JsonObject data) {
        return build(type, msg, data);
    }

    public static String buildResult(int type, String msg) {
        return build(type, msg, null);
    }

    public static String format(int type, String msg, JsonObject data) {
        return build(type, msg, data);
    }

    public static String format(int type, String msg) {
        return build(type, msg, null);
    }

    public static String formatWithData(int type, String msg, JsonObject data) {
        return build(type, msg, data);
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The text includes the cause chain and suppressed exceptions, as
        // Throwable.printStackTrace prints them.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String describe(Throwable throwable) {
        return getStackTrace(throwable);
    }

    public static String buildErrorMessage(Throwable throwable) {
        return getStackTrace(throwable);
    }

    public static String format(Throwable throwable) {
        return getStackTrace(throwable);
    }
}
