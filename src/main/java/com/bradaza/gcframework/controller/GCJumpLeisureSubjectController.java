package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Leisure subject: the current channel opens its leisure-subject page.
 */
public class GCJumpLeisureSubjectController extends GCBaseController {

    public void jumpLeisureSubject() {

        if (!isInitialised()) {
            return;
        }

        GCChannelBaseAccess channel = currentChannel();
        if (channel == null) {
            noChannel(null);
            return;
        }
        channel.channelJumpLeisureSubject(GCGlobalConfig.getInstance().getActivityContext());
    }
}
