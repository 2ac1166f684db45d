/*
 * Asks the initialised current channel to open its leisure-subject page with the game's activity.
 * Nothing is answered to the game.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Leisure subject: the current channel opens its leisure-subject page.
 */
public class GCJumpLeisureSubjectController extends GCBaseController {

    public void jumpLeisureSubject() {

        // Null is passed because this call has no game callback. A null result ends the call.
        GCChannelBaseAccess channel = initialisedChannel(null);
        if (channel == null) {
            return;
        }
        channel.channelJumpLeisureSubject(GCGlobalConfig.getInstance().getActivityContext());
    }
}
