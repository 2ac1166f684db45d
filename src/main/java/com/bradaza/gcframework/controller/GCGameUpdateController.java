/*
 * Gets the initialised current channel and runs its update check on the UI thread. The channel
 * receives a callback built by relay, through which its result reaches the game.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Game update: the current channel's update check; its answer is passed on to the game.
 */
public class GCGameUpdateController extends GCBaseController {

    public void gameUpdate(final GCInterfaceCallback interfaceCallback) {

        // Declared final so the Runnable below can capture it. When the result is null, the method
        // ends without posting anything to the UI thread.
        final GCChannelBaseAccess channel = initialisedChannel(interfaceCallback);
        if (channel == null) {
            return;
        }
        // The game may call from any thread; the channel's check may show UI.
        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channel.channelGameUpdate(GCGlobalConfig.getInstance().getActivityContext(), relay(interfaceCallback));
            }
        });
    }
}
