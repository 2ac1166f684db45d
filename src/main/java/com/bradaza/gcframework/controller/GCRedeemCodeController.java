/*
 * Checks a redeem code for the current role. After the initialisation check it takes the redeem
 * URL from UrlHelper and posts the code together with the stored open id, role and server. The
 * reply reaches the game through reply. A missing URL ends the call with a FAILED answer and no
 * request is sent.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.request.ApiClient;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.google.gson.JsonObject;

/**
 * Redeem code: the platform's redeem URL (from the SDK config) checks the code for the current
 * role and answers the gift.
 */
public class GCRedeemCodeController extends GCBaseController {

    /**
     * @param jsonObject        {"sdkRedeemCode": code}
     * @param interfaceCallback the game's callback, answered on the UI thread
     */
    public void redeemCode(JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

        if (!isInitialised()) {
            return;
        }

        String url = UrlHelper.getRedeemUrl();
        // With no URL, the FAILED text built from CONFIG_MISSING_TITLE is logged, then reported
        // through ErrorReporter, then answered to the game.
        if (url == null) {
            String error = ErrorMessageUtil.format(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.CONFIG_MISSING_TITLE));
            GCLogUtil.e(ConfigConstants.LOG_TAG, error);
            ErrorReporter.report(CallbackType.FAILED, error);
            deliver(interfaceCallback, CallbackType.FAILED, error);
            return;
        }

        JsonObject params = makePublicParams();
        // The code is copied as the JSON element the game sent, so a number or a string passes
        // through unchanged. If the key is missing, JSON null is added instead.
        params.add("sdkRedeemCode", jsonObject.get("sdkRedeemCode"));
        params.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
        // Role and server are whatever the last flushGameUserInfo stored in GCGlobalGame.
        params.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
        params.addProperty("serverId", GCGlobalGame.getInstance().getGameServerId());

        ApiClient.getInstance().send(url, params, reply(interfaceCallback));
    }
}
