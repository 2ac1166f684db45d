/*
 * Asks the platform through RetrySender which single orders the account identified by gcOpenId has
 * paid for, and passes the reply to the game through reply.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.global.GCGlobalUser;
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
        // The open id is read at call time, so a call made before login sends whatever
        // GCGlobalUser holds at that moment.
        params.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());

        RetrySender.getInstance().sendRequest(params, reply(interfaceCallback));
    }
}
