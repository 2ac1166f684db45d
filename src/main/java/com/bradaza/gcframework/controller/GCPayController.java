/*
 * Runs a payment in three stages. First it checks initialisation, login and that a current channel
 * exists. Next it posts an order through LogSender, built from the common parameters, the game's
 * fields and the stored identity. Once the platform accepts the order, it calls the channel's pay
 * flow on the UI thread with the returned order data. The channel's success, failure or cancel is
 * answered to the game with that order data attached, and a cancel also posts a cancellation
 * without waiting for its result.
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
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.request.LogSender;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Payment: creates the order on the platform, then lets the current channel collect it; a
 * cancelled payment cancels the order again.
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

        // A missing login is answered to the game as FAILED. The initialisation check above, by
        // contrast, returns without answering.
        if (!GCGlobalGame.getInstance().getIsLogin()) {
            deliver(interfaceCallback, CallbackType.FAILED, ErrorMessageUtil.format(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.NOT_LOGGED_IN)));
            return;
        }

        final GCChannelBaseAccess channel = currentChannel();
        if (channel == null) {
            noChannel(interfaceCallback);
            return;
        }

        // The game's fields are copied over the common parameters, so a game key with the same
        // name replaces the common value. gcOpenId, roleId and serverId are added afterwards, so
        // they always come from the stored user and role.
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
                // An errCode above zero means the order was refused. The reply goes to answer and
                // the channel is never called.
                if (rs.get("errCode").getAsInt() > 0) {
                    answer(rs, null, interfaceCallback);
                    return;
                }

                // Declared final so the nested callbacks can capture it. It goes to the channel as
                // JSON text and back to the game with every outcome.
                final JsonObject orderData = rs.getAsJsonObject(ConfigConstants.RETURN_DATA);
                // The channel is called on the UI thread, whatever thread delivered the order
                // reply.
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
                                // The channel's own text is only logged; the game receives
                                // PAY_ITEM_FAILED with the order data instead.
                                GCLogUtil.e(ConfigConstants.LOG_TAG, dataJsonString);
                                deliver(interfaceCallback, CallbackType.FAILED, ErrorMessageUtil.formatWithData(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_FAILED), orderData));
                            }

                            @Override
                            public void onCancel(String dataJsonString) {
                                // The unpaid order is cancelled on the platform; its outcome is not awaited.
                                JsonObject cancel = makePublicParams();
                                cancel.add("orderId", orderData.get("orderId"));
                                LogSender.getInstance().sendWithoutCallback(cancel);
                                // The game is told about the cancel immediately, without waiting
                                // for the cancellation request to finish.
                                deliver(interfaceCallback, CallbackType.CANCEL, ErrorMessageUtil.formatWithData(CallbackType.CANCEL, ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_CANCEL), orderData));
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(String errorString) {
                // Reached when the order request itself fails, before any order exists.
                failed(errorString, interfaceCallback);
            }
        });
    }
}
