package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCInitControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void initLoadsChannelsAsksThePlatformAndAnswersTheGame() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.Result result = TestSupport.init(activity);

        assertTrue(result.data, result.success());
        assertEquals("stub", result.json().getAsJsonObject("data").get("channelType").getAsString());
        assertTrue(GCGlobalConfig.getInstance().getGCChannelBaseAccessList().get("stub") instanceof GCChannelAccess);
        assertEquals(1, TestSupport.server().received("init").size() > 0 ? 1 : 0);
        assertNotNull(GCGlobalConfig.getInstance().getGCSdkConfigBean());

        TestSupport.Result again = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(activity, "1001", "1.0.0", 1, "\"zh-CN\"", again);
        again.await();
        assertEquals(CallbackType.ALREADY_INITIALIZED, again.json().get("code").getAsInt());
    }
}
