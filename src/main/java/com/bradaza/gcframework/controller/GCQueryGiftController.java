/*
 * Posts the given role and server ids, a free-form extra string and the stored gcOpenId, along
 * with the common parameters, through UploadSender. The reply is passed to the game through reply.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.request.UploadSender;
import com.google.gson.JsonObject;

/**
 * Gift query: the gifts the given role received, from the platform's activity server.
 */
public class GCQueryGiftController extends GCBaseController {

    public void queryGift(String roleId, String serverId, String extra, final GCInterfaceCallback interfaceCallback) {

        if (!isInitialised()) {
            return;
        }

        JsonObject params = makePublicParams();
        params.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
        // The role and server come from the caller rather than GCGlobalGame, so any role can be
        // queried.
        params.addProperty("roleId", roleId);
        params.addProperty("serverId", serverId);
        params.addProperty("extra", extra);

        UploadSender.getInstance().sendRequest(params, reply(interfaceCallback));
    }
}
