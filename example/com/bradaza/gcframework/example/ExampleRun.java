/*
 * Runs the whole example as one Robolectric test. It starts StubPlatformServer on the init host's
 * port, builds GCLauncherActivity and clicks OK on its consent dialog. It then builds
 * ExampleGameActivity from the intent the launcher started and pumps the main looper until the
 * game sets done or a minute passes. The server is stopped in finally, whether the run passes or
 * throws.
 */
package com.bradaza.gcframework.example;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradaza.gcframework.GCLauncherActivity;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.stub.StubPlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way a player does, under Robolectric: the stand-in platform server (on
 * the settings' port),
 * then GCLauncherActivity, whose consent dialog is agreed to, then the game activity it starts,
 * which drives the SDK until logout answered. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // URL.getPort gives -1 when the init host names no port, so the settings must give one for
        // the server and the SDK to meet.
        StubPlatformServer server = StubPlatformServer.start(new URL(GCGlobalConfig.getInstance().getInitHost()).getPort());
        try {
            GCLauncherActivity launcher = Robolectric.buildActivity(GCLauncherActivity.class).setup().get();
            // The consent dialog must be the latest dialog shown during setup. Its views are found
            // by resource name through the launcher's resources.
            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            TextView content = consent.findViewById(launcher.getResources().getIdentifier("confirm_content", "id", launcher.getPackageName()));
            System.out.println("[launcher] consent dialog: " + content.getText());
            System.out.println("[launcher] the player agrees");
            consent.findViewById(launcher.getResources().getIdentifier("permission_ok", "id", launcher.getPackageName())).performClick();
            // This is null if the click started no activity, and the run would then fail at
            // getComponent below.
            Intent game = shadowOf(launcher).getNextStartedActivity();
            System.out.println("[launcher] starts " + game.getComponent().getClassName());
            Robolectric.buildActivity(ExampleGameActivity.class, game).setup();
            long end = System.currentTimeMillis() + 60000;
            while (!ExampleGameActivity.done && System.currentTimeMillis() < end) {
                // idleFor advances Robolectric's main-thread clock by 100 ms and runs what became
                // due. The short real sleep gives other threads, such as requests to the server,
                // time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue("the example game did not finish", ExampleGameActivity.done);
            System.out.println("[example] done");
        } finally {
            server.stop();
        }
    }
}
