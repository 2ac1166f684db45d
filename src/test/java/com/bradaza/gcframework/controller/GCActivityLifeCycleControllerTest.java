/*
 * Checks that each GcFramework lifecycle forwarder reaches the loaded channel after init, in the
 * order called. The channel records every event in GCChannelAccess.lifecycleEvents, and the result
 * and permission forwards add their request codes.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.content.Intent;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GCActivityLifeCycleControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void everyEventReachesTheLoadedChannel() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        GcFramework sdk = GcFramework.getInstance();
        sdk.sdkOnCreate(activity);
        sdk.sdkOnStart(activity);
        sdk.sdkOnRestart(activity);
        sdk.sdkOnResume(activity);
        sdk.sdkOnPause(activity);
        sdk.sdkOnStop(activity);
        sdk.sdkOnDestroy(activity);
        sdk.sdkOnNewIntent(activity, new Intent());
        // RESULT_OK is -1, so the channel records onActivityResult:1:-1.
        sdk.sdkOnActivityResult(activity, 1, Activity.RESULT_OK, null);
        // Empty permission and result arrays are enough, because only the request code, 2, is
        // recorded.
        sdk.sdkOnRequestPermissionsResult(activity, 2, new String[0], new int[0]);
        assertEquals(Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onNewIntent", "onActivityResult:1:-1", "onRequestPermissionsResult:2"), GCChannelAccess.lifecycleEvents);
    }
}
