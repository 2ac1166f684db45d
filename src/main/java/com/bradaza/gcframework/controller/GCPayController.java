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
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.request.LogSender;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Payment: creates the order on the platform, then lets the current channel collect it; a
 * cancelled payment cancels the order again. The package-private static helpers (current channel,
 * init check, answers to the game on the UI thread) are shared by the other controllers.
 */
public class GCPayController extends GCBaseController {

    /**
     * @param jsonObject        payType, payMoney, productName, productId, gameExtraData, gameUserInfoJson
     * @param interfaceCallback the game's callback, answered on the UI thread
     */
    public void payment(JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

        if (!isInitialised()) {
            return;
        }

        if (!GCGlobalGame.getInstance().getIsLogin()) {
            deliver(interfaceCallback, CallbackType.FAILED, ErrorMessageUtil.format(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.NOT_LOGGED_IN)));
            return;
        }

        final GCChannelBaseAccess channel = currentChannel();
        if (channel == null) {
            noChannel(interfaceCallback);
            return;
        }

        JsonObject order = makePublicParams();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            order.add(entry.getKey(), entry.getValue());
        }
        order.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
        order.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
        order.addProperty("serverId", GCGlobalGame.getInstance().getGameServerId());

        LogSender.getInstance().sendWithCallback(order, new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String value) {

                JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
                if (rs.get("errCode").getAsInt() > 0) {
                    answer(rs, null, interfaceCallback);
                    return;
                }

                final JsonObject orderData = rs.getAsJsonObject(ConfigConstants.RETURN_DATA);
                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.channelPay(GCGlobalConfig.getInstance().getActivityContext(), orderData.toString(), new GCChannelCallback() {
                            @Override
                            public void onSuccess(String dataJsonString) {
                                deliver(interfaceCallback, CallbackType.SUCCESS, ErrorMessageUtil.formatWithData(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_SUCCESS), orderData));
                            }

                            @Override
                            public void onFailed(String dataJsonString) {
                                GCLogUtil.e(ConfigConstants.LOG_TAG, dataJsonString);
                                deliver(interfaceCallback, CallbackType.FAILED, ErrorMessageUtil.formatWithData(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_FAILED), orderData));
                            }

                            @Override
                            public void onCancel(String dataJsonString) {
                                // The unpaid order is cancelled on the platform; its outcome is not awaited.
                                JsonObject cancel = makePublicParams();
                                cancel.add("orderId", orderData.get("orderId"));
                                LogSender.getInstance().sendWithoutCallback(cancel);
                                deliver(interfaceCallback, CallbackType.CANCEL, ErrorMessageUtil.formatWithData(CallbackType.CANCEL, ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_CANCEL), orderData));
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(String errorString) {
                failed(errorString, interfaceCallback);
            }
        });
    }

    /**
     * The adapter of the current login's channel, else the one of the first channelList entry;
     * null when no such adapter is loaded.
     */
    static GCChannelBaseAccess currentChannel() {
        Map<String, GCChannelBaseAccess> channels = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
        if (channels == null) {
            return null;
        }
        GCChannelBaseAccess channel = channels.get(GCLoginController.channelName);
        JsonElement channelList = GCGlobalConfig.getInstance().getChannelConfig().get("channelList");
        if (channel == null && channelList != null) {
            channel = channels.get(channelList.getAsString().split(",")[0]);
        }
        return channel;
    }

    /** False, after a notice dialog on the UI thread, while the SDK is not initialised. */
    static boolean isInitialised() {
        if (GCGlobalConfig.getInstance().getIsInitStatus()) {
            return true;
        }
        GCLogUtil.d("no init");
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
        String msg = reply.has("msg") ? reply.get("msg").getAsString() : ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS_MSG);
        if (reply.has("errCode") && reply.get("errCode").getAsInt() > 0) {
            GCLogUtil.e(ConfigConstants.LOG_TAG, reply.toString());
            deliver(callback, CallbackType.FAILED, ErrorMessageUtil.format(CallbackType.FAILED, msg));
        } else {
            deliver(callback, CallbackType.SUCCESS, ErrorMessageUtil.formatWithData(CallbackType.SUCCESS, msg, data));
        }
    }

    /** A transport failure: its JSON goes on to onFailed unchanged. */
    static void failed(String errorString, GCInterfaceCallback callback) {
        GCLogUtil.e(ConfigConstants.LOG_TAG, errorString);
        deliver(callback, CallbackType.FAILED, errorString);
    }

    /** No current channel: onFailed, logged and reported. */
    static void noChannel(GCInterfaceCallback callback) {
        String error = ErrorMessageUtil.format(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_NOT_CONFIGURED));
        GCLogUtil.e(ConfigConstants.LOG_TAG, error);
        ErrorReporter.report(CallbackType.FAILED, error);
        if (callback != null) {
            deliver(callback, CallbackType.FAILED, error);
        }
    }

    /** Passes a channel's answer on to the game as a result with the channel's JSON as data. */
    static GCChannelCallback relay(final GCInterfaceCallback callback) {
        return new GCChannelCallback() {
            @Override
            public void onSuccess(String dataJsonString) {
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
