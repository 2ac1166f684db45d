/*
 * Asks the initialised current channel to open its user-center page with the game's activity.
 * Nothing is answered to the game.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * User center: the current channel opens its user-center page.
 */
public class GCUserCenterController extends GCBaseController {

    public void userCenter() {

        // Null is passed because there is no callback. A null result ends the call.
        GCChannelBaseAccess channel = initialisedChannel(null);
        if (channel == null) {
            return;
        }
        channel.channelUserCenter(GCGlobalConfig.getInstance().getActivityContext());
    }
}
