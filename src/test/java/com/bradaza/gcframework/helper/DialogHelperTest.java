/*
 * Checks DialogHelper's three dialogs under Robolectric. The announcement shows its text or a
 * default. The confirm dialog kills the process on OK only when its last flag is true. The logout
 * dialog first logs the user out, and its OK finishes the activity without killing the process.
 * The first two tests set GCGlobalConfig's activity context directly before showing a dialog.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    /**
     * Presses the latest dialog's positive button, then idles the main looper so that work queued
     * by the click runs before the caller asserts.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void announcementShowsItsTextOrTheDefaultOne() throws Exception {
        GCGlobalConfig.getInstance().setActivityContext(TestSupport.activity());
        DialogHelper.showAnnouncementDialog("title", "back at noon", false);
        assertEquals("back at noon", ((TextView) TestSupport.dialogView("textView5")).getText().toString());
        DialogHelper.showAnnouncementDialog("title", "", false);
        // An empty text falls back to the built-in message, and only that message's fixed opening
        // is checked.
        assertTrue(((TextView) TestSupport.dialogView("textView5")).getText().toString().startsWith("您好"));
    }

    @Test
    public void confirmEndsTheAppOnOkOnlyWhenAsked() {
        GCGlobalConfig.getInstance().setActivityContext(TestSupport.activity());
        DialogHelper.showConfirmDialog("title", "message", false);
        ok();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        DialogHelper.showConfirmDialog("title", "message", true);
        ok();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutDialogLogsOutAndItsOkLeavesTheGame() throws Exception {
        Activity activity = TestSupport.activity();
        assertTrue(TestSupport.login(activity).success());
        // The logout finishes asynchronously, so the test idles until the login flag drops before
        // it looks for the dialog.
        DialogHelper.showLogoutDialog(null);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GCGlobalGame.getInstance().getIsLogin();
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_MSG), shadowOf(dialog).getMessage().toString());
        ok();
        // OK here ends the game by finishing the activity, unlike the confirm dialog with true,
        // which kills the process.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
