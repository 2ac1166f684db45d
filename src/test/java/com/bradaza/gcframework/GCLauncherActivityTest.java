/*
 * Robolectric tests of the first-launch agreement dialog that GCLauncherActivity shows before
 * starting the game. Each test builds the launcher with launch() and reads the game activity it
 * started with started(). The agreement flags written to the ConfigConstants.SP_FILE_NAME
 * preferences are what make the next launch skip the dialog. The last test runs sdkInit against
 * the StubPlatformServer with a newer privacy version, which makes the launcher ask again. setUp
 * clears SDK statics and channel records, because Robolectric keeps them between tests.
 */
package com.bradaza.gcframework;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.widget.TextView;

import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.LauncherCheck;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.view.MyClickSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCLauncherActivityTest {
    /**
     * Class name of the game activity that the launcher is expected to start once the user has
     * agreed.
     */
    private static final String GAME = "com.bradaza.gcframework.example.ExampleGameActivity";
    /**
     * Reads the same preferences file that the launcher writes its agreement flags to, so each
     * test can check what was stored.
     */
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    private static GCLauncherActivity launch() {
        // setup() runs the activity through create, start and resume, so the dialog is already
        // requested when this returns.
        return Robolectric.buildActivity(GCLauncherActivity.class).setup().get();
    }

    private static String started(GCLauncherActivity launcher) {
        // Takes the next recorded started-activity intent, so each call reads a new start; it
        // answers null when nothing was started.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchLinksBothTitlesAndAgreeingStartsTheGameFromThenOn() throws Exception {
        GCLauncherActivity launcher = launch();
        // Kept so the test can later prove that the second launch showed no new dialog: the latest
        // dialog is still this one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView content = (TextView) TestSupport.dialogView("confirm_content");
        Spanned text = (Spanned) content.getText();
        // Both clickable spans are collected, and their texts are joined in span order to check
        // that the two bracketed titles, and nothing else, are linked.
        MyClickSpan[] links = text.getSpans(0, text.length(), MyClickSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString()
                + text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])));
        for (MyClickSpan link : links) {
            link.onClick(content);
            // Each link opens a VIEW intent with an http(s) address, so each click is checked
            // before the next link is clicked.
            Intent page = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString(), page.getDataString().startsWith("http"));
        }

        TestSupport.dialogView("permission_ok").performClick();
        assertEquals(GAME, started(launcher));
        assertTrue(launcher.isFinishing());
        // Agreeing clears isFirstEnter and stores privacy version 1 locally. The second launch
        // below relies on these values to start the game at once.
        assertFalse(prefs.getBoolean("isFirstEnter", true));
        assertEquals(1, prefs.getInt("privacyVersionLocal", -1));

        assertEquals(GAME, started(launch()));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingEndsTheAppAndStoresNothing() throws Exception {
        GCLauncherActivity launcher = launch();
        TestSupport.dialogView("permission_refuse").performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(started(launcher));
        assertTrue(prefs.getBoolean("isFirstEnter", true));
    }

    @Test
    public void anExcludedChannelGoesStraightToTheGame() {
        GCGlobalConfig.getInstance().setChannelId("2032111025");
        assertEquals(GAME, started(launch()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initReadsTheLaunchersFlagAndTheLauncherReadsTheInitsPrivacyVersion() throws Exception {
        // The server is shared by every test in the run, so the finally block puts the version
        // back to 1.
        TestSupport.server().setPrivacyVersion(2);
        try {
            launch();
            TestSupport.dialogView("permission_ok").performClick();
            // LauncherCheck sees the flag the launcher set when the user agreed, which shows that
            // init can tell the game came through the launcher.
            assertTrue(new LauncherCheck().check());
            TestSupport.Result result = new TestSupport.Result();
            GcFramework.getInstance().sdkInit(TestSupport.activity(), "1001", "1.0.0", 1, "\"zh-CN\"", result);
            assertTrue(result.data, result.await().success());
            // Init stores the server's privacy version in the background, so the test waits until
            // the preference reads 2 (it defaults to 1) before launching again.
            TestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return prefs.getInt("privacyVersion", 1) == 2;
                }
            });

            // Empties the recorded started activities, so that started(again) sees only what the
            // second launcher starts and not the first launch's game.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                continue;
            }
            GCLauncherActivity again = launch();
            // The server's version is 2 while the local version is 1, so the launcher shows the
            // agreement again instead of starting the game.
            assertNull(started(again));
            TestSupport.dialogView("permission_ok").performClick();
            assertEquals(GAME, started(again));
            assertEquals(2, prefs.getInt("privacyVersionLocal", 1));
        } finally {
            TestSupport.server().setPrivacyVersion(1);
        }
    }
}
