/*
 * Asks the initialised current channel to open its forum page with the game's activity. Nothing is
 * answered to the game.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Forum: the current channel opens its forum page.
 */
public class GCOpenForumController extends GCBaseController {

    public void openForum() {

        // Null is passed because there is no callback. A null result ends the call.
        GCChannelBaseAccess channel = initialisedChannel(null);
        if (channel == null) {
            return;
        }
        channel.channelOpenForum(GCGlobalConfig.getInstance().getActivityContext());
    }
}
