/*
 * Tests of the demo framework GCFNCAImplements, which setUp selects through the channel config's
 * "framework" entry. Payment, ad, update and exit calls open alert dialogs, and the item or button
 * clicked decides the answer. Init, login, role login and the query calls answer fixed demo values
 * or fall back when the server is stopped. demoInit and demoLogin drive those two flows for the
 * other tests.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCFNCAImplementsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
        // Pointing the channel's framework entry at GCFNCAImplements makes the SDK load it instead
        // of the default channel.
        GCGlobalConfig.getInstance().getChannelConfig().addProperty("framework", GCFNCAImplements.class.getName());
        activity = TestSupport.activity();
    }

    @Test
    public void demoInitAnswersSuccessWithTheFallbackTextWhenNoServerAnswers() throws Exception {
        // With the server stopped and the manifest meta-data removed, init can only answer with
        // the configured fallback text.
        TestSupport.stopServer();
        // A game manifest without any meta-data.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(activity, "1001", "1.0.0", 1, "\"zh-CN\"", result);
        assertTrue(result.data, result.await().success());
        assertEquals(ConfigStore.getInstance().getValue(ConfigKeys.INIT_FALLBACK_MSG), result.json().get("msg").getAsString());
        assertTrue(TestSupport.initialised());
    }

    @Test
    public void demoLoginGivesTheOpenIdOfTheTypedName() throws Exception {
        String alice = demoLogin("alice");
        // The same name gives the same open id again, and a different name gives a different one;
        // the global user holds the open id of the last login.
        assertEquals(alice, demoLogin("alice"));
        String bob = demoLogin("bob");
        assertNotEquals(alice, bob);
        assertEquals(bob, GCGlobalUser.getInstance().getGcOpenid());
    }

    @Test
    public void demoRoleLoginKeepsTheRoleAndStoresTheLoginLog() throws Exception {
        demoInit();
        demoLogin("carol");
        GcFramework.getInstance().sdkGameRoleLogin("{\"roleId\":\"r7\",\"userLevel\":5}");
        assertEquals("r7", GCGlobalGame.getInstance().getRoleId());
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (GCDbDataLogBean row : DbManager.getInstance().findAll(GCDbDataLogBean.class)) {
                    // Waits for a stored login log whose data also contains basepackage.
                    if (row.getData().contains("\"logtype\":\"login\"") && row.getData().contains("basepackage")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void paymentAndAdPickersAnswerTheChosenItem() throws Exception {
        String[] kinds = {"success", "failed", "cancel"};
        for (int i = 0; i < kinds.length; i++) {
            TestSupport.Result result = new TestSupport.Result();
            GcFramework.getInstance().sdkPayment(activity, "1", 600, "Gold", "gold", "", "{}", result);
            // The payment picker's items 0, 1 and 2 answer success, failed and cancel.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(kinds[i], result.await().kind);
        }

        TestSupport.AdEvents events = new TestSupport.AdEvents();
        // Items 0 to 5 of the ad picker each fire one callback, so six calls on the same recorder
        // give the six names in item order.
        for (int i = 0; i < 6; i++) {
            GcFramework.getInstance().showAd(activity, "video", "reward_1", events);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        }
        assertEquals(Arrays.asList("shown", "clicked", "completed", "closed", "rewarded", "error"), events.names);
    }

    @Test
    public void updateAndExitDialogButtonsAnswerSuccessOrCancel() throws Exception {
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        String[] kinds = {"success", "cancel"};
        for (int i = 0; i < buttons.length; i++) {
            TestSupport.Result update = new TestSupport.Result();
            GcFramework.getInstance().sdkGameUpdate(activity, update);
            // The positive button answers success and the negative button answers cancel, for both
            // the update dialog and the exit dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            assertEquals(kinds[i], update.await().kind);
            TestSupport.Result exit = new TestSupport.Result();
            GcFramework.getInstance().sdkDeviceLogout(activity, "{}", exit);
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            assertEquals(kinds[i], exit.await().kind);
        }
    }

    @Test
    public void theOtherCallsAnswerAsTheDemoSays() throws Exception {
        demoInit();
        TestSupport.Result orders = new TestSupport.Result();
        GcFramework.getInstance().checkSingleOrder(activity, orders);
        assertEquals("gameProductId1,gameProductId2", orders.await().json().getAsJsonObject("data").get("productId").getAsString());
        TestSupport.Result word = new TestSupport.Result();
        GcFramework.getInstance().checkSensitiveWord(activity, "anything", word);
        assertEquals("0", word.await().json().getAsJsonObject("data").get("hasSensitiveWord").getAsString());
        TestSupport.Result redeem = new TestSupport.Result();
        GcFramework.getInstance().sdkRedeemCode(activity, "CODE", redeem);
        assertTrue(redeem.await().success());
        TestSupport.Result gift = new TestSupport.Result();
        GcFramework.getInstance().queryGift(activity, "r1", "s1", "", gift);
        // Gift query and server list both answer failed in the demo.
        assertEquals("failed", gift.await().kind);
        TestSupport.Result servers = new TestSupport.Result();
        GcFramework.getInstance().sdkGetServerList(activity, servers);
        assertEquals("failed", servers.await().kind);

        GcFramework.getInstance().openCustomerService(activity, "r1", null, 600, 60, "x");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // No one has logged in, so gcOpenId is 0. The null server id shows up as an empty
        // serverId, and 600 and 60 are passed through as payMoneyAll and payMoneyOne.
        assertEquals("https://platform.prod.loghost.example/sevenyukf/?gameId=1001&channelId=123456&gcOpenId=0"
                + "&roleId=r1&serverId=&payMoneyAll=600&payMoneyOne=60&data=x", intent.getDataString());
    }

    private void demoInit() throws Exception {
        TestSupport.Result init = new TestSupport.Result();
        GcFramework.getInstance().sdkInit(activity, "1001", "1.0.0", 1, "\"zh-CN\"", init);
        init.await();
    }

    /** Picks the first item, types the name and confirms; returns the answered open id. */
    private String demoLogin(String name) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkLogin(activity, "default", result);
        // The login picker is posted to the main looper, so the looper is run before the first
        // item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(nameDialog).getView()).getChildAt(0)).setText(name);
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(result.await().data, result.success());
        return result.json().getAsJsonObject("data").get("gcOpenId").getAsString();
    }
}
