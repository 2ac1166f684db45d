/*
 * Shared helpers for the SDK tests. One StubPlatformServer is started lazily on the port of the
 * settings' init host and kept for the whole run. reset() clears SDK singletons and statics
 * through reflection, so each test starts from the settings file. idleUntil drives the main looper
 * while background work runs, and the dialog, init, login and Result helpers all wait through it.
 * Result keeps the first callback answer, and AdEvents records ad callbacks in order.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.bradaza.gcframework.callback.GCADFrameworkCallback;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.controller.GCHeartbeatContorller;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.stub.StubPlatformServer;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test plumbing: one stand-in platform server for the run (on the settings' port), a fresh SDK for each test (Robolectric keeps statics between tests), waiting on
 * the main looper, and a callback that records its answer.
 */
public final class TestSupport {
    /**
     * Static so that every test class in the run talks to the same server; it is null only before
     * the first server() call and after stopServer().
     */
    private static StubPlatformServer server;

    private TestSupport() {
    }

    public static synchronized StubPlatformServer server() throws Exception {
        if (server == null) {
            // Only the port of the configured init host is used, so SDK requests to that host
            // reach this server.
            server = StubPlatformServer.start(new URL(GCGlobalConfig.getInstance().getInitHost()).getPort());
        }
        return server;
    }

    /** Stops the stand-in server, so the platform can't be reached; the next server() starts a new one. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Waits until the stand-in server got a request on path whose text contains part; returns that text. */
    public static String awaitRequest(final String path, final String part) throws Exception {
        // A one-slot array, because the anonymous Callable can't assign to a local variable; when
        // several requests match, the one received last is kept.
        final String[] found = new String[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (String text : server().received(path)) {
                    if (text.contains(part)) {
                        found[0] = text;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Forgets every SDK singleton and static, so the next call starts from the settings file. */
    public static void reset() throws Exception {
        // Checked through the field rather than getInstance(), so reset never creates a heartbeat
        // controller or database just to stop it.
        if (field("com.bradaza.gcframework.controller.GCHeartbeatContorller", "instance").get(null) != null) {
            GCHeartbeatContorller.getInstance().cancel();
        }
        if (field("com.bradaza.gcframework.db.DbManager", "instance").get(null) != null) {
            DbManager.getInstance().close();
        }
        // Each class/field pair is set to null. A renamed or removed field makes field() throw, so
        // reset fails loudly instead of leaving state behind.
        String[][] statics = {
                {"com.bradaza.gcframework.GcFramework", "instance"},
                {"com.bradaza.gcframework.global.GCGlobalConfig", "instance"},
                {"com.bradaza.gcframework.global.GCGlobalUser", "instance"},
                {"com.bradaza.gcframework.global.GCGlobalGame", "instance"},
                {"com.bradaza.gcframework.global.GCGlobalOrder", "instance"},
                {"com.bradaza.gcframework.controller.GCLoginController", "channelName"},
                {"com.bradaza.gcframework.controller.GCHeartbeatContorller", "instance"},
                {"com.bradaza.gcframework.db.DbManager", "instance"},
                {"com.bradaza.gcframework.view.LoadingDialogManager", "instance"},
                {"com.bradaza.gcframework.utils.GCPermissionUtil", "instance"},
                {"com.bradaza.gcframework.GCActivity$GCSplashActivity", "instance"},
                {"com.bradaza.gcframework.GCActivity$GCSplashActivity", "initMessage"},
                {"com.bradaza.gcframework.GCActivity$GCSplashActivity", "initCallback"},
        };
        for (String[] entry : statics) {
            field(entry[0], entry[1]).set(null, null);
        }
        // Primitive flags can't take null, so they are put back to false on their own.
        field("com.bradaza.gcframework.GCActivity$GCSplashActivity", "created").set(null, false);
        field("com.bradaza.gcframework.GCActivity$GCSplashActivity", "splashFinished").set(null, false);
        field("com.bradaza.gcframework.helper.DeviceIdHelper", "cachedId").set(null, "");
        // UrlHelper keeps the hosts it sees when it is loaded: load it with the settings' hosts, so that a
        // demo init (GCFNCAImplements sets its own hosts first) cannot redirect the rest of the run.
        Class.forName("com.bradaza.gcframework.helper.UrlHelper");
    }

    private static Field field(String className, String name) throws Exception {
        // getDeclaredField plus setAccessible lets reset write private static fields;
        // Class.forName throws when the class is missing.
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A running activity standing for the game's. */
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, because the work being waited on includes real network
        // calls on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the looper clock 10 ms, then sleeps 10 ms of real time, so that both delayed
            // main-thread posts and background threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs what is already queued when the condition becomes true; this happens even when the
        // condition holds on the first call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** sdkInit as a game started through GCLauncherActivity makes it; returns its answer. */
    public static Result init(Activity activity) throws Exception {
        // Makes sure the server is listening before init sends its first request.
        server();
        // Sets the flag that LauncherCheck reads, as GCLauncherActivity would, so init takes the
        // path of a game started through the launcher.
        PreferenceHelper.getInstance(ConfigConstants.SP_SDK).putBoolean("isGCLauncher", true);
        Result result = new Result();
        GcFramework.getInstance().sdkInit(activity, "1001", "1.0.0", 1, "\"zh-CN\"", result);
        // The answer is not asserted here: callers such as the fallback and failure tests check
        // success themselves.
        result.await();
        return result;
    }

    /** init, then the default login; returns the login's answer. */
    public static Result login(Activity activity) throws Exception {
        assertTrue(init(activity).success());
        Result result = new Result();
        GcFramework.getInstance().sdkLogin(activity, ConfigConstants.LOGIN_TYPE_DEFAULT, result);
        result.await();
        return result;
    }

    /** A view, by its id name, of the latest alert dialog; waits for the dialog to show. */
    public static View dialogView(String id) throws Exception {
        // Waits for any alert dialog, so a dialog still open from earlier in the same test
        // satisfies the wait at once.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resolves the view id by its resource name in the app's package, so tests need not import
        // the R class.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    public static boolean initialised() {
        return GCGlobalConfig.getInstance().getIsInitStatus();
    }

    /** Records the first answer of a GcFramework call. */
    public static class Result implements GCFrameworkCallback {
        /**
         * Volatile because the answer may be written from a background thread while the test
         * thread polls in await().
         */
        public volatile String kind;
        public volatile String data;

        @Override
        public void onSuccess(String data) {
            answer("success", data);
        }

        @Override
        public void onFailed(String data) {
            answer("failed", data);
        }

        @Override
        public void onCancel(String data) {
            answer("cancel", data);
        }

        /**
         * Synchronized so the check and both writes happen together: only the first answer is
         * kept, and later callbacks are ignored.
         */
        private synchronized void answer(String kind, String data) {
            if (this.kind == null) {
                this.kind = kind;
                this.data = data;
            }
        }

        /**
         * Fails through idleUntil's ten-second limit when no callback ever arrives.
         */
        public Result await() throws Exception {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return kind != null;
                }
            });
            return this;
        }

        public boolean success() {
            return "success".equals(kind);
        }

        public JsonObject json() {
            // Throws when data is null or is not a JSON object, so it fits only answers that carry
            // JSON.
            return JsonParser.parseString(data).getAsJsonObject();
        }
    }

    /** Records the ad callbacks the game got, in order. */
    public static class AdEvents implements GCADFrameworkCallback {
        /**
         * Synchronized because callbacks may come from threads other than the test thread.
         */
        public final List<String> names = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onAdShown() {
            names.add("shown");
        }

        @Override
        public void onAdClicked() {
            names.add("clicked");
        }

        @Override
        public void onAdCompleted() {
            names.add("completed");
        }

        @Override
        public void onAdVideoNoCompleteClosed() {
            names.add("closed");
        }

        @Override
        public void onRewarded() {
            names.add("rewarded");
        }

        @Override
        public void onAdError(int code, String msg) {
            names.add("error");
        }
    }
}
