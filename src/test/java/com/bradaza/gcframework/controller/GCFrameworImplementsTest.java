package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GCFrameworImplementsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void idsAreTheConfiguredOnesAndAreReloadedWhenEmptied() {
        GcFramework sdk = GcFramework.getInstance();
        assertEquals("2032100001", sdk.sdkGetChannelId());
        assertEquals("1001", sdk.sdkGetGameId());
        GCGlobalConfig.getInstance().setChannelId("");
        GCGlobalConfig.getInstance().setGameId(null);
        assertEquals("2032100001", sdk.sdkGetChannelId());
        assertEquals("1001", sdk.sdkGetGameId());
    }
}
