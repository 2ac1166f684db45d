package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCFNCAImplementsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void demoInitAnswersSuccessWithTheFallbackTextWhenNoServerAnswers() throws Exception {
        TestSupport.stopServer();
        GCGlobalConfig.getInstance().getChannelConfig().addProperty("framework", GCFNCAImplements.class.getName());
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(TestSupport.activity(), "1001", "1.0.0", 1, "\"zh-CN\"", result);
        assertTrue(result.data, result.await().success());
        assertEquals(ConfigStore.getInstance().getValue(ConfigKeys.INIT_FALLBACK_MSG), result.json().get("msg").getAsString());
        assertTrue(TestSupport.initialised());
    }
}
