/*
 * Builds an error record from the global config (game id, channel id), the SDK version, a result
 * code, the message and the current time, and hands it to ApiClient.send for one encrypted post.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.request.ApiClient;
import com.bradaza.gcframework.utils.TimeUtil;
import com.google.gson.JsonObject;

/**
 * Sends an error text, with its result code, to the data server's crash path
 * (UrlHelper.getCrashUrl()). Nothing waits for it and its outcome is dropped.
 */
public class ErrorReporter {

    public static void report(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("gameId", GCGlobalConfig.getInstance().getGameId());
        error.addProperty("channelId", GCGlobalConfig.getInstance().getChannelId());
        error.addProperty("sdkVersion", ConfigConstants.SDK_VERSION);
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        error.addProperty("time", TimeUtil.now());
        // Both callbacks are empty: a failed report is neither retried nor logged, and the
        // server's answer is ignored.
        ApiClient.getInstance().send(UrlHelper.getCrashUrl(), error, new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String dataJsonString) {
            }

            @Override
            public void onFailed(String errorString) {
            }
        });
    }

    /**
     * Both one-argument forms use CallbackType.FAILED as the code, so they differ only in name.
     */
    public static void report(String msg) {
        report(CallbackType.FAILED, msg);
    }

    public static void reportError(String msg) {
        report(CallbackType.FAILED, msg);
    }
}
