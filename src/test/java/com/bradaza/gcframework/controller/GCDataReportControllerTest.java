/*
 * Follows a data event from the local database to the server and to the channel. An event sent
 * before init is only stored. Events sent after init are posted to dsp_event, removed from the
 * database and forwarded to GCChannelAccess. stored() scans every GCDbDataLogBean row for the
 * event id.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.db.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCDataReportControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void eventIsStoredThenUploadedRemovedAndForwardedToTheChannel() throws Exception {
        final String early = "early-" + System.nanoTime();
        final String late = "late-" + System.nanoTime();
        Activity activity = TestSupport.activity();
        // Only sdkOnCreate runs before the first event, so the event is recorded while the SDK is
        // not yet initialised.
        GcFramework.getInstance().sdkOnCreate(activity);
        GcFramework.getInstance().sdkDataEvent(early, "1", "{}", 1, 0);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return stored(early);
            }
        });
        // Stored but not yet uploaded: the server has no dsp_event request that holds the early
        // id.
        assertFalse(TestSupport.server().received("dsp_event").toString().contains(early));

        TestSupport.init(activity);
        for (int i = 0; i < 30; i++) {
            GcFramework.getInstance().sdkDataEvent(late + "-" + i, "2", "{\"level\":7}", 5, 2);
        }
        // Init makes the SDK upload the stored early event as well as the new ones.
        TestSupport.awaitRequest("dsp_event", early);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !stored(early) && !stored(late);
            }
        });
        // Each stored report is posted once.
        assertEquals(30, TestSupport.server().received("dsp_event").toString().split(late + "-").length - 1);
        assertTrue(GCChannelAccess.dataEvents.toString(), GCChannelAccess.dataEvents.toString().contains("\"eventId\":\"" + late + "-29\""));
    }

    private static boolean stored(String eventId) throws Exception {
        for (GCDbDataLogBean row : DbManager.getInstance().findAll(GCDbDataLogBean.class)) {
            if (row.getData().contains(eventId)) {
                return true;
            }
        }
        return false;
    }
}
