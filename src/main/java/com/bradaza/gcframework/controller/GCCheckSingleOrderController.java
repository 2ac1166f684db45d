package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.request.RetrySender;
import com.google.gson.JsonObject;

/**
 * Single-order check: the product ids of the account's paid single orders, as the platform gives
 * them ({"productId": "a,b"}).
 */
public class GCCheckSingleOrderController extends GCBaseController {

    public void checkSingleOrder(final GCInterfaceCallback interfaceCallback) {

        if (!isInitialised()) {
            return;
        }

        JsonObject params = makePublicParams();
        params.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());

        RetrySender.getInstance().sendRequest(params, new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String value) {
                JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
                answer(rs, rs.getAsJsonObject(ConfigConstants.RETURN_DATA), interfaceCallback);
            }

            @Override
            public void onFailed(String errorString) {
                failed(errorString, interfaceCallback);
            }
        });
    }
}
