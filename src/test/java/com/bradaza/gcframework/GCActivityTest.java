/*
 * Robolectric tests of the splash screen's timing against SDK init. The splash switches logos on
 * the main looper's clock. An init result reaches the game at once if the logos are already over,
 * or when they end if init finished first.
 */
package com.bradaza.gcframework;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from freshly reset shared state.
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    private static GCActivity.GCSplashActivity splash() {
        return Robolectric.buildActivity(GCActivity.GCSplashActivity.class).setup().get();
    }

    private static int logo(GCActivity.GCSplashActivity splash) {
        // The splash's logo is the first child of the content view; the resource its drawable came
        // from tells which logo shows.
        ImageView view = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int drawable(GCActivity.GCSplashActivity splash, String name) {
        return splash.getResources().getIdentifier(name, "drawable", splash.getPackageName());
    }

    private static void idleFor(long millis) {
        // Runs main-looper tasks while advancing Robolectric's clock, which drives the splash's
        // delayed steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashShowsTheLogosInTurnAndALaterInitIsDeliveredAtOnce() throws Exception {
        GCActivity.GCSplashActivity splash = splash();
        assertEquals(drawable(splash, "gc_splash_logo1"), logo(splash));
        // 1500 ms in, the second logo has replaced the first.
        idleFor(1500);
        assertEquals(drawable(splash, "gc_splash_logo2"), logo(splash));
        idleFor(1500);
        // At 3000 ms the logos are done, but the splash stays open until an init result arrives.
        assertFalse(splash.isFinishing());

        assertTrue(TestSupport.init(TestSupport.activity()).success());
        // An init that ends after the logos closes the splash immediately.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anInitDoneDuringTheSplashIsDeliveredWhenTheLogosEnd() throws Exception {
        TestSupport.server();
        GCActivity.GCSplashActivity splash = splash();
        PreferenceHelper.getInstance(ConfigConstants.SP_SDK).putBoolean("isGCLauncher", true);
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(TestSupport.activity(), "1001", "1.0.0", 1, "\"zh-CN\"", result);
        // Waits without moving the clock, so the logos are still showing when init is done.
        for (long end = System.currentTimeMillis() + 10000; GCActivity.GCSplashActivity.getInitMessage() == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // idle() runs queued tasks without moving the clock, while the sleep gives background
            // init work real time.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The game has no result yet because the splash is holding it back.
        assertNull(result.kind);

        // Moving past the logos delivers the held result and closes the splash.
        idleFor(3000);
        assertTrue(result.data, result.success());
        assertTrue(splash.isFinishing());
    }
}
