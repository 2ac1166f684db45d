/*
 * Gets the initialised current channel and starts its guest phone-binding flow with the game's
 * activity, passing a callback built by relay. Unlike the update check, it runs on the caller's
 * thread.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Guest phone binding: the current channel's binding flow; its answer is passed on to the game.
 */
public class GCGuestBindingPhoneController extends GCBaseController {

    public void guestBindingPhone(final GCInterfaceCallback interfaceCallback) {

        GCChannelBaseAccess channel = initialisedChannel(interfaceCallback);
        if (channel == null) {
            return;
        }
        // The activity is read from GCGlobalConfig at call time.
        channel.channelGuestBindingPhone(GCGlobalConfig.getInstance().getActivityContext(), relay(interfaceCallback));
    }
}
