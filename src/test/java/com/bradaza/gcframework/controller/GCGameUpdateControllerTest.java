/*
 * Checks that an update check started through the framework reaches the stub channel and that the
 * channel's answer gets back to the game's callback. The test initialises first and then waits on
 * the callback.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCGameUpdateControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void channelsUpdateCheckAnswersTheGame() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        TestSupport.Result result = new TestSupport.Result();
        // The answer arrives asynchronously; await blocks until it does, and the failure message
        // carries the raw callback data.
        GcFramework.getInstance().sdkGameUpdate(activity, result);
        assertTrue(result.await().data, result.success());
        // The stub channel reports no update, so hasUpdate is expected as "0".
        assertEquals("0", result.json().getAsJsonObject("data").get("hasUpdate").getAsString());
    }
}
