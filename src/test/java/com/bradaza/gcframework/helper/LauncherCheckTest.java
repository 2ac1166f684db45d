package com.bradaza.gcframework.helper;

import android.app.Application;
import android.content.ComponentName;

import com.bradaza.gcframework.GCLauncherActivity;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherCheckTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void passesWhenTheLauncherRanOrIsNotTheEntry() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME);
        assertFalse(new LauncherCheck().check());
        prefs.putBoolean("isGCLauncher", true);
        assertTrue(new LauncherCheck().check());

        prefs.putBoolean("isGCLauncher", false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, GCLauncherActivity.class));
        assertTrue(new LauncherCheck().check());
    }
}
