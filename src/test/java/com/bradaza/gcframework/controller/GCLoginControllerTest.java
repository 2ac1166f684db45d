/*
 * Covers the login side of the framework. This includes channel login and binding, refused
 * bindings and how each prompt mode shows them, login before init and with an unknown type, login
 * by channel uid with register versus login, and role login with its reports. It also covers
 * logout, the device exit record, the float-window callbacks and the session length sent in the
 * register log. Server requests are checked with TestSupport.awaitRequest. Database rows are
 * checked with the row helper, which polls until the first row of a table passes a Check, because
 * the rows are written after the callbacks answer.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.bean.db.GCDbAccountLoginBean;
import com.bradaza.gcframework.bean.db.GCDbBaseBean;
import com.bradaza.gcframework.bean.db.GCDbDeviceLoginBean;
import com.bradaza.gcframework.bean.db.GCDbUserBean;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCLoginControllerTest {
    /**
     * A fresh activity for each test, shared with the helper methods.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
        activity = TestSupport.activity();
    }

    @Test
    public void loginBindsTheChannelUserAndStartsTheSession() throws Exception {
        TestSupport.init(activity);
        TestSupport.Result result = new TestSupport.Result();
        // The stub channel completes its login without user input, so the framework goes straight
        // on to bind the user on the server.
        GcFramework.getInstance().sdkLogin(activity, "stub", result);

        assertTrue(result.await().data, result.success());
        JsonObject data = result.json().getAsJsonObject("data");
        final String openId = data.get("gcOpenId").getAsString();
        // The open id, token and account type returned to the game must also be stored in the
        // global user.
        assertEquals(openId, GCGlobalUser.getInstance().getGcOpenid());
        assertEquals(data.get("gcToken").getAsString(), GCGlobalUser.getInstance().getGcToken());
        assertEquals("stub", GCGlobalUser.getInstance().getAccountType());
        assertTrue(GCGlobalGame.getInstance().getIsLogin());
        // A successful login starts the heartbeat, so a heartbeat request carrying the open id
        // must reach the server.
        TestSupport.awaitRequest("heartbeat", openId);
        // The user row is found by open id and must hold the same token as the callback.
        assertEquals(data.get("gcToken").getAsString(), row(GCDbUserBean.class, new Check<GCDbUserBean>() {
            @Override
            boolean ok(GCDbUserBean user) {
                return openId.equals(user.getGcOpenId());
            }
        }).getGcToken());
    }

    @Test
    public void refusedBindingPromptsByModeAndFails() throws Exception {
        TestSupport.init(activity);
        // The dialog-mode refusal does not answer at once; the callback is held until the dialog's
        // positive button is pressed.
        TestSupport.Result dialogMode = refusedLogin("Dialog");
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && "refused Dialog".equals(shadowOf(dialog).getMessage().toString());
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(dialogMode.kind);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the callback that the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", dialogMode.kind);
        assertEquals(CallbackType.LOGIN_REFUSED, dialogMode.json().get("code").getAsInt());

        // In toast mode the login fails as soon as the toast is shown.
        assertEquals("failed", refusedLogin("Toast").await().kind);
        assertEquals("refused Toast", ShadowToast.getTextOfLatestToast());

        // In "None" mode and with no mode, no toast is added and no new dialog opens; the latest
        // dialog is still the dialog-mode one, which has been dismissed.
        int toasts = ShadowToast.shownToastCount();
        assertEquals("failed", refusedLogin("None").await().kind);
        assertEquals("failed", refusedLogin(null).await().kind);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(GCGlobalGame.getInstance().getIsLogin());
    }

    @Test
    public void loginAnswersOnlyADialogBeforeInitAndCancelsAnUnknownType() throws Exception {
        TestSupport.server();
        TestSupport.Result early = new TestSupport.Result();
        // Before init, a login only shows the NOT_INITIALIZED dialog and never answers the
        // callback.
        GcFramework.getInstance().sdkLogin(activity, "default", early);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConfigStore.getInstance().getValue(ConfigKeys.NOT_INITIALIZED),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(early.kind);

        TestSupport.init(activity);
        TestSupport.Result unknown = new TestSupport.Result();
        // After init, an unknown login type answers cancel with LOGIN_TYPE_NOT_FOUND instead of
        // failing.
        GcFramework.getInstance().sdkLogin(activity, "nosuch", unknown);
        assertEquals("cancel", unknown.await().kind);
        assertEquals(CallbackType.LOGIN_TYPE_NOT_FOUND, unknown.json().get("code").getAsInt());
    }

    @Test
    public void channelUidLoginBindsTheGivenUser() throws Exception {
        TestSupport.init(activity);
        // A new user makes the first uid login a registration.
        String user = "uid-" + System.nanoTime();
        TestSupport.Result first = uidLogin(user);
        assertTrue(first.data, first.success());
        JsonObject data = first.json().getAsJsonObject("data");
        assertEquals("register", data.get("action").getAsString());
        // The binding request to the server names the channel user.
        TestSupport.awaitRequest("binding", user);

        // The same user logs in a second time and keeps the same open id.
        JsonObject again = uidLogin(user).json().getAsJsonObject("data");
        assertEquals("login", again.get("action").getAsString());
        assertEquals(data.get("gcOpenId"), again.get("gcOpenId"));
        // The age of 20 comes from the test server's answer for this account.
        assertEquals(20, GCGlobalUser.getInstance().getAge());

        // No login extras, and an account the platform knows no age of.
        TestSupport.server().withoutAge(user);
        TestSupport.Result bare = new TestSupport.Result();
        GcFramework.getInstance().sdkChannelUidLoginFun(activity, "stub", user, "", "", bare);
        assertTrue(bare.await().data, bare.success());
        assertEquals(0, GCGlobalUser.getInstance().getAge());
    }

    @Test
    public void roleLoginStoresTheRoleAndReportsIt() throws Exception {
        TestSupport.login(activity);
        // A role login is expected to report both uploadRoles and a dsp_loginBehavior log of type
        // "login", each naming the role id.
        String roleId = roleLogin();
        assertEquals(roleId, GCGlobalGame.getInstance().getRoleId());
        assertEquals(12, GCGlobalGame.getInstance().getUserLevel());
        assertEquals("Hero", JsonParser.parseString(TestSupport.awaitRequest("uploadRoles", roleId)).getAsJsonObject().get("roleName").getAsString());
        assertEquals("login", JsonParser.parseString(TestSupport.awaitRequest("dsp_loginBehavior", roleId)).getAsJsonObject().get("logtype").getAsString());
        // The account row opened by the role login has a login time but a logout time of 0, which
        // marks the session as still open.
        assertEquals(0, row(GCDbAccountLoginBean.class, new Check<GCDbAccountLoginBean>() {
            @Override
            boolean ok(GCDbAccountLoginBean account) {
                return account.getLoginTime() > 0;
            }
        }).getLogoutTime());

        // Flushing game user info updates the global level from the JSON and also forwards the
        // event to the channel.
        GcFramework.getInstance().sdkFlushGameUserInfo("levelUp", "{\"userLevel\":13}");
        assertEquals(13, GCGlobalGame.getInstance().getUserLevel());
        assertTrue(GCChannelAccess.gameUserInfos.get(GCChannelAccess.gameUserInfos.size() - 1).contains("levelUp"));
    }

    @Test
    public void logoutReportsTheRoleThenCancelsWhenLoggedOut() throws Exception {
        TestSupport.login(activity);
        roleLogin();
        // The logout count is taken first so the wait can look for one more report than before.
        int reports = TestSupport.server().received("logout").size();
        assertTrue(logout().success());
        assertFalse(GCGlobalGame.getInstance().getIsLogin());
        waitForReports("logout", reports);

        // Logging out a second time answers cancel with LOGOUT_NOT_LOGGED_IN.
        TestSupport.Result again = logout();
        assertEquals("cancel", again.kind);
        assertEquals(CallbackType.LOGOUT_NOT_LOGGED_IN, again.json().get("code").getAsInt());
    }

    @Test
    public void deviceExitRecordsTheDeviceOnlineTime() throws Exception {
        TestSupport.init(activity);
        // Init alone opens a device row with a login time and a logout time of 0.
        assertEquals(0, row(GCDbDeviceLoginBean.class, new Check<GCDbDeviceLoginBean>() {
            @Override
            boolean ok(GCDbDeviceLoginBean device) {
                return device.getLoginTime() > 0;
            }
        }).getLogoutTime());

        TestSupport.Result exit = new TestSupport.Result();
        GcFramework.getInstance().sdkDeviceLogout(activity, "{}", exit);
        assertTrue(exit.await().success());
        assertEquals(CallbackType.SUCCESS, exit.json().get("code").getAsInt());
        // The device logout closes that row, so its logout time is at least its login time.
        row(GCDbDeviceLoginBean.class, new Check<GCDbDeviceLoginBean>() {
            @Override
            boolean ok(GCDbDeviceLoginBean device) {
                return device.getLogoutTime() >= device.getLoginTime();
            }
        });
    }

    @Test
    public void floatCallbacksReachTheGameAndASwitchRebinds() throws Exception {
        TestSupport.login(activity);
        TestSupport.Result loggedOut = new TestSupport.Result();
        TestSupport.Result switched = new TestSupport.Result();
        // Both float callbacks are registered before the stub channel triggers them.
        GcFramework.getInstance().sdkSetFloatLogoutCallback(loggedOut);
        GcFramework.getInstance().sdkSetFloatAccountChangeCallback(switched);

        assertTrue(GCChannelAccess.floatLogout());
        // This is checked without await, so the callback must already have answered when
        // floatLogout returns.
        assertTrue(loggedOut.success());

        int reports = TestSupport.server().received("logout").size();
        String user = "switch-" + System.nanoTime();
        // A switch to a new channel user rebinds on the server, answers the switch callback with
        // the new open id and reports a logout.
        assertTrue(GCChannelAccess.switchAccount(user));
        assertTrue(switched.await().data, switched.success());
        TestSupport.awaitRequest("binding", user);
        assertEquals(switched.json().getAsJsonObject("data").get("gcOpenId").getAsString(), GCGlobalUser.getInstance().getGcOpenid());
        waitForReports("logout", reports);
    }

    @Test
    public void dataLoginSendsTheLastAccountSessionLength() throws Exception {
        TestSupport.login(activity);
        roleLogin();
        row(GCDbAccountLoginBean.class, new Check<GCDbAccountLoginBean>() {
            @Override
            boolean ok(GCDbAccountLoginBean account) {
                return account.getLoginTime() > 0;
            }
        });
        // While the role session is open, the register log of the next new account has an
        // onlineTime of 0.
        assertEquals(0, registerOnlineTime());

        logout();
        // After logout, the account row holds both times; the next register log sends their
        // difference as onlineTime.
        GCDbAccountLoginBean pair = row(GCDbAccountLoginBean.class, new Check<GCDbAccountLoginBean>() {
            @Override
            boolean ok(GCDbAccountLoginBean account) {
                return account.getLogoutTime() > 0;
            }
        });
        assertTrue(pair.getLogoutTime() > pair.getLoginTime());
        assertEquals(pair.getLogoutTime() - pair.getLoginTime(), registerOnlineTime());

        roleLogin();
        // A new role login reopens the row, so its login time is now after its logout time and
        // onlineTime goes back to 0.
        row(GCDbAccountLoginBean.class, new Check<GCDbAccountLoginBean>() {
            @Override
            boolean ok(GCDbAccountLoginBean account) {
                return account.getLoginTime() > account.getLogoutTime();
            }
        });
        assertEquals(0, registerOnlineTime());
    }

    private TestSupport.Result uidLogin(String user) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkChannelUidLoginFun(activity, "stub", user, "", "{}", result);
        return result.await();
    }

    /**
     * Does not await, so a caller can look at the prompt before the callback answers; the server
     * refuses the user with code 47, the given mode and the message "refused " plus the mode.
     */
    private TestSupport.Result refusedLogin(String promptMode) throws Exception {
        String user = "refused-" + System.nanoTime();
        TestSupport.server().refuse(user, 47, promptMode, "refused " + promptMode);
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkChannelUidLoginFun(activity, "stub", user, "", "{}", result);
        return result;
    }

    private String roleLogin() {
        String roleId = "role-" + System.nanoTime();
        // The role JSON holds the fields the tests read back: roleId, roleName "Hero" and
        // userLevel 12.
        GcFramework.getInstance().sdkGameRoleLogin("{\"roleId\":\"" + roleId + "\",\"roleName\":\"Hero\",\"userLevel\":12,\"vipLevel\":3,\"gameServerId\":\"s1\"}");
        return roleId;
    }

    private TestSupport.Result logout() throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkLogout(activity, "{}", result);
        return result.await();
    }

    /** The onlineTime that the register log of a new account carries. */
    private long registerOnlineTime() throws Exception {
        // A new account is logged in each time, so the log found is a register log and not a login
        // log.
        String openId = uidLogin("span-" + System.nanoTime()).json().getAsJsonObject("data").get("gcOpenId").getAsString();
        JsonObject log = JsonParser.parseString(TestSupport.awaitRequest("dsp_loginBehavior", openId)).getAsJsonObject();
        assertEquals("register", log.get("logtype").getAsString());
        return log.get("onlineTime").getAsLong();
    }

    /**
     * Polls until the server has received more requests on the path than the count taken before.
     */
    private static void waitForReports(final String path, final int before) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return TestSupport.server().received(path).size() > before;
            }
        });
    }

    /**
     * A predicate that the row helper applies to the first row of a table.
     */
    private abstract static class Check<T> {
        abstract boolean ok(T row);
    }

    /** Waits until the table's first row passes the check; returns it. */
    private static <T extends GCDbBaseBean> T row(final Class<T> type, final Check<T> check) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                T first = DbManager.getInstance().findFirst(type);
                return first != null && check.ok(first);
            }
        });
        // The row is read again once the wait has passed.
        return DbManager.getInstance().findFirst(type);
    }
}
