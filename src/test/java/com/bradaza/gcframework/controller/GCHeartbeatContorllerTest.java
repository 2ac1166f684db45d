/*
 * Drives the heartbeat from start to finish. It logs a channel user in, waits for the first
 * heartbeat request and for the channel's heartbeat data event. It then queues server messages
 * that must show a dialog and acknowledge it with its key, show a toast, or show a dialog and log
 * the user out. Each queued message is picked up by logging in again, because a login sends a
 * heartbeat at once. A last check makes sure that repeated logins do not pile up several heartbeat
 * timers.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCHeartbeatContorllerTest {
    private Activity activity;
    /**
     * The nanosecond suffix gives every run a channel user that the server has not seen before.
     */
    private final String user = "beat-" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
        activity = TestSupport.activity();
    }

    @Test
    public void heartbeatPromptsAcknowledgesLogsOutAndReportsTheSession() throws Exception {
        TestSupport.init(activity);
        // The cycle field is set through reflection on the live config bean, so heartbeats come
        // once a second and the test does not wait a full cycle.
        Field cycle = GCSdkConfigBean.class.getDeclaredField("heartbeat_cycle_time");
        cycle.setAccessible(true);
        cycle.set(GCGlobalConfig.getInstance().getGCSdkConfigBean(), 1);
        String openId = login();
        TestSupport.awaitRequest("heartbeat", openId);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The heartbeat is also reported to the channel as a data event, which is found
                // here by its eventId in the serialised event list.
                return GCChannelAccess.dataEvents.toString().contains("\"eventId\":\"" + ConfigConstants.EVENT_HEARTBEAT + "\"");
            }
        });

        String key = "key-" + System.nanoTime();
        // Taken together, the three queued messages show the meaning of the numbers: (0, 1) shows
        // a dialog and sends heartbeatCallback with the key, (0, 2) shows a toast, and (1, 1)
        // shows a dialog and logs out.
        TestSupport.server().queueHeartbeatMessage(openId, 0, 1, "notice", key);
        login();
        TestSupport.awaitRequest("heartbeatCallback", key);
        // The dialog is already showing by the time the acknowledgement request has arrived, so
        // its text is read straight away without idling.
        assertEquals("notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TestSupport.server().queueHeartbeatMessage(openId, 0, 2, "toast", "none");
        login();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "toast".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        TestSupport.server().queueHeartbeatMessage(openId, 1, 1, "bye", "none");
        login();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf is used because the latest dialog can still be the earlier one,
                // or have no message, while this condition is polled.
                return "bye".equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        });
        // The logout message ends the session, even though the user had just logged in again.
        assertFalse(GCGlobalGame.getInstance().getIsLogin());

        // Four logins leave one heartbeat a second, not four.
        int sent = TestSupport.server().received("heartbeat").size();
        // At one heartbeat a second, three seconds should add about three requests; four timers
        // left running by the four logins would add about twelve, which fails the bound of four.
        Thread.sleep(3000);
        assertTrue(TestSupport.server().received("heartbeat").size() - sent <= 4);
    }

    /** Logs this test's channel user in, which starts a heartbeat at once; returns its open id. */
    private String login() throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        // The extras argument is "{}", and the channel type "stub" selects the test channel loaded
        // at init.
        GcFramework.getInstance().sdkChannelUidLoginFun(activity, "stub", user, "", "{}", result);
        assertTrue(result.await().data, result.success());
        return result.json().getAsJsonObject("data").get("gcOpenId").getAsString();
    }
}
