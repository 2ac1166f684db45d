/*
 * Checks three smaller entry points of the framework against the local test server and the stub
 * channel: the customer-service page, the channel's own pages and phone binding, and the channel
 * and game id getters. Each test starts from the state that TestSupport.reset and
 * GCChannelAccess.reset leave, so one test's init or login never carries into the next.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.content.Intent;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCFrameworImplementsTest {

    /**
     * Both resets run before every test because the framework, its configuration and the stub
     * channel are singletons that keep their state between tests.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void customerServiceOpensItsUrlWithTheArgumentsAsQuery() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        // The test only initialises and never logs in, so the expected query has gcOpenId=0,
        // roleId=0 and an empty serverId; 600, 60 and "x" come back as payMoneyAll, payMoneyOne
        // and data.
        GcFramework.getInstance().openCustomerService(activity, null, null, 600, 60, "x");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The port is read from the running test server, so the URL matches on whatever port the
        // server was given.
        assertEquals("http://127.0.0.1:" + TestSupport.server().getPort() + "/kf?gameId=1001&channelId=2032100001"
                + "&gcOpenId=0&roleId=0&serverId=&payMoneyAll=600&payMoneyOne=60&data=x", intent.getDataString());
    }

    @Test
    public void channelPagesOpenAndPhoneBindingAnswers() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        // Each call is expected to add one name to GCChannelAccess.pages, in call order.
        GcFramework.getInstance().userCenter(activity);
        GcFramework.getInstance().openForum(activity);
        GcFramework.getInstance().jumpLeisureSubject(activity);
        assertEquals(Arrays.asList("userCenter", "forum", "leisureSubject"), GCChannelAccess.pages);

        TestSupport.Result bound = new TestSupport.Result();
        // Phone binding answers through the callback, so the test waits on it before reading
        // phoneBound.
        GcFramework.getInstance().guestBindingPhone(activity, bound);
        assertTrue(bound.await().data, bound.success());
        assertEquals("1", bound.json().getAsJsonObject("data").get("phoneBound").getAsString());
    }

    @Test
    public void idsAreTheConfiguredOnesAndAreReloadedWhenEmptied() {
        GcFramework sdk = GcFramework.getInstance();
        assertEquals("2032100001", sdk.sdkGetChannelId());
        assertEquals("1001", sdk.sdkGetGameId());
        // One id is blanked with an empty string and the other with null; the getters must return
        // the configured values again in both cases.
        GCGlobalConfig.getInstance().setChannelId("");
        GCGlobalConfig.getInstance().setGameId(null);
        assertEquals("2032100001", sdk.sdkGetChannelId());
        assertEquals("1001", sdk.sdkGetGameId());
    }
}
