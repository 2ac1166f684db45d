/*
 * Shared base for the SDK controllers. It is a singleton that builds the signed parameters every
 * platform request carries, plus static helpers the subclasses use to find the active channel
 * adapter, check initialisation and hand results back to the game. Results reach the game's
 * GCInterfaceCallback through deliver, which posts to the activity's UI thread. reply, answer and
 * failed handle platform answers, while relay wraps a channel adapter's answer. All helpers read
 * GCGlobalConfig, so they rely on the activity context being set and, for channels, on the
 * adapters being loaded.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.helper.DeviceIdHelper;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.Md5Util;
import com.bradaza.gcframework.utils.TimeUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 控制器基础类
 *
 */
public class GCBaseController {

    private Boolean isCanRun = true;
    private String errorMsg = "";
    private static GCBaseController instance = null;

    /**
     * Package-private: code outside this package reaches the shared object through getInstance,
     * while subclasses here call this constructor implicitly.
     */
    GCBaseController() {

    }

    /**
     * Both the outer and the inner check run inside the class lock, so the instance is created
     * once and every caller gets the same one.
     */
    public static GCBaseController getInstance() {
        synchronized (GCBaseController.class) {
            if (instance == null) {
                synchronized (GCBaseController.class) {
                    if (instance == null) {
                        instance = new GCBaseController();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 生成签名字符串
     *
     * @return String 生成的签名字符串
     */
    public String makeSign() {
        // The sign is md5(gameId + lowercase md5(gameKey)), lowercased. It depends only on the
        // game id and key, so it is the same for every request.
        String gameKeyMd5 = Md5Util.md5(GCGlobalConfig.getInstance().getGameKey()).toLowerCase();
        String signSource = GCGlobalConfig.getInstance().getGameId() + gameKeyMd5;
        return Md5Util.md5(signSource).toLowerCase();
    }

    /**
     * 基础参数
     *
     * @return JsonObject 基础参数对象
     */
    public JsonObject makePublicParams() {
        // A fresh object is built on each call, so callers may add to it. addProperty replaces a
        // key already present, which is how executeBaseInit overrides gameVersion.
        JsonObject publicJsonObject = new JsonObject();
        String sign = makeSign();
        publicJsonObject.addProperty("platform", ConfigConstants.PLATFORM);
        publicJsonObject.addProperty("gcSdk_Lite_Version", ConfigConstants.SDK_LITE_VERSION);
        publicJsonObject.addProperty("gameId", GCGlobalConfig.getInstance().getGameId());
        publicJsonObject.addProperty("channelId", GCGlobalConfig.getInstance().getChannelId());

        publicJsonObject.addProperty("deviceId", DeviceIdHelper.getDeviceId());
         publicJsonObject.addProperty("sign", sign);
        publicJsonObject.addProperty("gameVersion", GCGlobalGame.getInstance().getGameVersion());
        // Carries whatever session id is stored in GCGlobalConfig at build time; init sets it
        // before its first request.
        publicJsonObject.addProperty("gcSessionId", GCGlobalConfig.getInstance().getGcSessionId());

        // The time is taken when the parameters are built, not when they are sent.
        publicJsonObject.addProperty("optime_client", TimeUtil.now());
        return publicJsonObject;
    }

    public void controllerInit(){}

    /**
     * The adapter of the current login's channel, else the one of the first channelList entry;
     * null when no such adapter is loaded.
     */
    static GCChannelBaseAccess currentChannel() {
        Map<String, GCChannelBaseAccess> channels = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
        if (channels == null) {
            return null;
        }
        // The adapter is looked up by the name GCLoginController recorded. channelList is a comma
        // list, so "a,b" falls back to adapter "a"; only the first entry is tried.
        GCChannelBaseAccess channel = channels.get(GCLoginController.channelName);
        JsonElement channelList = GCGlobalConfig.getInstance().getChannelConfig().get("channelList");
        if (channel == null && channelList != null) {
            channel = channels.get(channelList.getAsString().split(",")[0]);
        }
        return channel;
    }

    /** The loaded channels; none before init loaded them. */
    static List<GCChannelBaseAccess> loadedChannels() {
        List<GCChannelBaseAccess> list = new ArrayList<>();
        Map<String, GCChannelBaseAccess> channels = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
        if (channels != null) {
            // Null map values are dropped, so callers can loop without null checks.
            for (GCChannelBaseAccess channel : channels.values()) {
                if (channel != null) {
                    list.add(channel);
                }
            }
        }
        return list;
    }

    /** False, after a notice dialog on the UI thread, while the SDK is not initialised. */
    static boolean isInitialised() {
        if (GCGlobalConfig.getInstance().getIsInitStatus()) {
            return true;
        }
        GCLogUtil.d("no init");
        // The dialog is posted to the UI thread, so false is returned before it is shown.
        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showConfirmDialog(ConfigStore.getInstance().getValue(ConfigKeys.ALERT_TITLE), ConfigStore.getInstance().getValue(ConfigKeys.NOT_INIT_MESSAGE), false);
            }
        });
        return false;
    }

    /** Hands result to onSuccess, onFailed or onCancel (by type: SUCCESS, FAILED, CANCEL) on the UI thread. */
    static void deliver(final GCInterfaceCallback callback, final int type, final String result) {
        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any type other than SUCCESS or CANCEL, not only FAILED, goes to onFailed.
                if (type == CallbackType.SUCCESS) {
                    callback.onSuccess(result);
                } else if (type == CallbackType.CANCEL) {
                    callback.onCancel(result);
                } else {
                    callback.onFailed(result);
                }
            }
        });
    }

    /** A platform reply: errCode > 0 answers onFailed with its msg, else onSuccess with data. */
    static void answer(JsonObject reply, JsonObject data, GCInterfaceCallback callback) {
        // A reply without msg uses the configured success text for either outcome. A missing
        // errCode, or one of zero or less, counts as success.
        String msg = reply.has("msg") ? reply.get("msg").getAsString() : ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS_MSG);
        if (reply.has("errCode") && reply.get("errCode").getAsInt() > 0) {
            GCLogUtil.e(ConfigConstants.LOG_TAG, reply.toString());
            deliver(callback, CallbackType.FAILED, ErrorMessageUtil.format(CallbackType.FAILED, msg));
        } else {
            deliver(callback, CallbackType.SUCCESS, ErrorMessageUtil.formatWithData(CallbackType.SUCCESS, msg, data));
        }
    }

    /** A platform call's answer: its reply as answer() takes it with the reply's data, or its failure. */
    static GCDataCallbackInterface reply(final GCInterfaceCallback callback) {
        return new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String value) {
                JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
                // Gson's getAsJsonObject yields null when the reply has no data field, and the
                // success result is then built with that null.
                answer(rs, rs.getAsJsonObject(ConfigConstants.RETURN_DATA), callback);
            }

            @Override
            public void onFailed(String errorString) {
                failed(errorString, callback);
            }
        };
    }

    /** A transport failure: its JSON goes on to onFailed unchanged. */
    static void failed(String errorString, GCInterfaceCallback callback) {
        GCLogUtil.e(ConfigConstants.LOG_TAG, errorString);
        deliver(callback, CallbackType.FAILED, errorString);
    }

    /**
     * The current channel once the SDK is initialised; null when it is not (the dialog says so) or
     * when no adapter is loaded (noChannel answers the callback).
     */
    static GCChannelBaseAccess initialisedChannel(GCInterfaceCallback callback) {
        // Callers must check for null. When the SDK is not initialised, the callback is never
        // answered and only the dialog is shown; when no adapter is found, noChannel answers it.
        if (!isInitialised()) {
            return null;
        }
        GCChannelBaseAccess channel = currentChannel();
        if (channel == null) {
            noChannel(callback);
        }
        return channel;
    }

    /** No current channel: onFailed, logged and reported. */
    static void noChannel(GCInterfaceCallback callback) {
        String error = ErrorMessageUtil.format(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_NOT_CONFIGURED));
        GCLogUtil.e(ConfigConstants.LOG_TAG, error);
        ErrorReporter.report(CallbackType.FAILED, error);
        // A null callback still gets the log entry and the error report.
        if (callback != null) {
            deliver(callback, CallbackType.FAILED, error);
        }
    }

    /** Passes a channel's answer on to the game as a result with the channel's JSON as data. */
    static GCChannelCallback relay(final GCInterfaceCallback callback) {
        return new GCChannelCallback() {
            @Override
            public void onSuccess(String dataJsonString) {
                // The channel's string is parsed as a JSON object, so a non-JSON answer throws to
                // whatever code invoked this callback. Each outcome uses its own configured
                // message.
                deliver(callback, CallbackType.SUCCESS, ErrorMessageUtil.formatWithData(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS_MSG), GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class)));
            }

            @Override
            public void onFailed(String dataJsonString) {
                deliver(callback, CallbackType.FAILED, ErrorMessageUtil.formatWithData(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.FAILED_MSG), GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class)));
            }

            @Override
            public void onCancel(String dataJsonString) {
                deliver(callback, CallbackType.CANCEL, ErrorMessageUtil.formatWithData(CallbackType.CANCEL, ConfigStore.getInstance().getValue(ConfigKeys.CANCEL_MSG), GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class)));
            }
        };
    }
}
