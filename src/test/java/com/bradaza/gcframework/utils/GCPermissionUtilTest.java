/*
 * Checks GCPermissionUtil.request. Permissions already granted skip the system, and denied ones
 * are asked for through GCActivity.PermissionActivity. The callback's onResult then gets the
 * granted and denied lists as the system leaves them. Two rounds ask for INTERNET and
 * READ_PHONE_STATE, first leaving the phone permission denied and then granting it. A last call
 * with only INTERNET must start no activity.
 */
package com.bradaza.gcframework.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bradaza.gcframework.GCActivity;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCPermissionUtilTest {
    private static final String NET = Manifest.permission.INTERNET;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void deniedPermissionsAreRequestedAndTheSystemsAnswerReachesTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // INTERNET is granted up front, so only READ_PHONE_STATE should ever reach the system
        // request.
        shadowOf(app).grantPermissions(NET);
        final List<List<String>> answers = new ArrayList<List<String>>();
        GCPermissionUtil.PermissionCallback callback = new GCPermissionUtil.PermissionCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
            }

            @Override
            public void onResult(List<String> granted, List<String> denied) {
                answers.add(granted);
                answers.add(denied);
            }
        };
        for (boolean grant : new boolean[]{false, true}) {
            GCPermissionUtil.request(app, callback, NET, PHONE);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(GCActivity.PermissionActivity.class.getName(), started.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(GCActivity.PermissionActivity.class, started).setup().get();
            assertArrayEquals(new String[]{PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            if (grant) {
                shadowOf(app).grantPermissions(PHONE);
            }
            // grantResults says granted in both rounds, yet the first round reports PHONE as
            // denied. onResult therefore follows the permissions actually held rather than
            // grantResults.
            activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{0});
            assertTrue(activity.isFinishing());
        }
        shadowOf(app).clearNextStartedActivities();
        GCPermissionUtil.request(app, callback, NET);
        assertNull(shadowOf(app).getNextStartedActivity());

        List<String> none = Collections.emptyList();
        // Round one gives [NET] granted and [PHONE] denied, and round two gives [NET, PHONE] and
        // nothing denied. The INTERNET-only call answers [NET] and nothing denied at once.
        assertEquals(Arrays.asList(Arrays.asList(NET), Arrays.asList(PHONE), Arrays.asList(NET, PHONE), none,
                Arrays.asList(NET), none), answers);
    }
}
