/*
 * Covers SDK initialisation: loading the channel list, asking the platform for the SDK config and
 * answering the game. It also covers refusing a second init and failing when a listed channel
 * class cannot be loaded. Two tests look at the start-up checks: a refusal dialog when the game is
 * started directly while the launcher activity is declared, and the protocol dialog when it is
 * not. The last test shows the config being cached in the database in encrypted form and reused
 * when the server is down. Most tests go through TestSupport.init; the others call sdkInit
 * directly to see what happens before the callback.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.bradaza.gcframework.GCLauncherActivity;
import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.bean.db.GCDbSdkConfigBean;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCInitControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void initLoadsChannelsAsksThePlatformAndAnswersTheGame() throws Exception {
        Activity activity = TestSupport.activity();
        // TestSupport.init returns the callback result after init has answered, so it can be read
        // without awaiting.
        TestSupport.Result result = TestSupport.init(activity);

        assertTrue(result.data, result.success());
        assertEquals("stub", result.json().getAsJsonObject("data").get("channelType").getAsString());
        // The channel access map is keyed by channel type, and "stub" must map to the test channel
        // class.
        assertTrue(GCGlobalConfig.getInstance().getGCChannelBaseAccessList().get("stub") instanceof GCChannelAccess);
        assertFalse(TestSupport.server().received("init").isEmpty());
        assertNotNull(GCGlobalConfig.getInstance().getGCSdkConfigBean());

        TestSupport.Result again = new TestSupport.Result();
        // The arguments match a normal init; only the earlier successful init makes this call
        // answer ALREADY_INITIALIZED.
        GcFramework.getInstance().sdkInit(activity, "1001", "1.0.0", 1, "\"zh-CN\"", again);
        again.await();
        assertEquals(CallbackType.ALREADY_INITIALIZED, again.json().get("code").getAsInt());
    }

    @Test
    public void aListedChannelWhoseClassIsMissingFailsInit() throws Exception {
        // The list is edited before init. The one missing class fails the whole list, and the code
        // reported is CHANNEL_LIST_EMPTY even though "stub" itself loads.
        GCGlobalConfig.getInstance().getChannelConfig().addProperty("channelList", "stub,nosuch");
        TestSupport.Result result = TestSupport.init(TestSupport.activity());
        assertEquals("failed", result.kind);
        assertEquals(CallbackType.CHANNEL_LIST_EMPTY, result.json().get("code").getAsInt());
    }

    @Test
    public void aGameStartedDirectlyWhileTheLauncherIsTheEntryIsRefused() throws Exception {
        // Only the server is started; init itself is called directly, from a plain activity rather
        // than through the launcher.
        TestSupport.server();
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(TestSupport.activity(), "1001", "1.0.0", 1, "\"zh-CN\"", result);
        // The refusal dialog is posted to the main looper, so the looper is idled before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConfigStore.getInstance().getValue(ConfigKeys.LAUNCH_CHECK_FAILED), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused init never answers the game and never loads the channel list, so both stay
        // null.
        assertNull(result.kind);
        assertNull(GCGlobalConfig.getInstance().getGCChannelBaseAccessList());
    }

    @Test
    public void withoutTheLauncherTheProtocolDialogComesFirstAndAgreeingGoesOn() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // With the launcher activity removed from the package manager, a direct start passes the
        // launch check and reaches the protocol dialog.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, GCLauncherActivity.class));
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(TestSupport.activity(), "1001", "1.0.0", 1, "\"zh-CN\"", result);
        // The protocol dialog is found by the id of its agree button; init has not answered while
        // the dialog is open.
        View agree = TestSupport.dialogView("permission_ok");
        assertNull(result.kind);

        agree.performClick();
        assertTrue(result.data, result.await().success());
        // Agreeing clears the isFirstEnter flag in the SDK preferences, which defaults to true
        // when it is missing.
        assertFalse(PreferenceHelper.getInstance(ConfigConstants.SP_SDK).getBoolean("isFirstEnter", true));
    }

    @Test
    public void whenThePlatformIsDownInitUsesTheConfigTheLastInitCached() throws Exception {
        TestSupport.init(TestSupport.activity());
        final String serverUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getServerUrl();
        // The config row is written to the database after init has answered, so the test polls
        // until the row appears.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DbManager.getInstance().findFirst(GCDbSdkConfigBean.class) != null;
            }
        });
        String cached = DbManager.getInstance().findFirst(GCDbSdkConfigBean.class).getData();
        // The stored data does not contain the server URL in clear text, but it does once
        // decrypted with CONFIG_CRYPT_KEY.
        assertFalse(cached.contains(serverUrl));
        assertTrue(CryptoUtil.decrypt(ConfigConstants.CONFIG_CRYPT_KEY, cached).contains(serverUrl));

        // After the server stops and the in-memory state is reset, the only source for the config
        // is the row cached in the database, which the second init must load.
        TestSupport.stopServer();
        TestSupport.reset();
        GCChannelAccess.reset();
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(TestSupport.activity(), "1001", "1.0.0", 1, "\"zh-CN\"", result);
        assertTrue(result.data, result.await().success());
        assertEquals(serverUrl, GCGlobalConfig.getInstance().getGCSdkConfigBean().getServerUrl());
    }
}
