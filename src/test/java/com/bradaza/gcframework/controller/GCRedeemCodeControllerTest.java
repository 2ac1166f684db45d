/*
 * Checks code redemption after an account login and a role login. The first redeem of a known code
 * succeeds and carries its gift text. A second redeem of the same code fails, and so does an
 * unknown code. The static redeem helper is shared with the gift query test.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCRedeemCodeControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void knownCodeGivesItsGiftOnceAndUnknownCodeFails() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.login(activity);
        GcFramework.getInstance().sdkGameRoleLogin("{\"roleId\":\"role-" + System.nanoTime() + "\",\"gameServerId\":\"s1\"}");

        TestSupport.Result redeemed = redeem(activity, "WELCOME");
        assertTrue(redeemed.data, redeemed.success());
        assertEquals("gold x100", redeemed.json().getAsJsonObject("data").get("gift").getAsString());
        // This is the same code again for the same role, so the one-use rule makes it fail.
        assertEquals("failed", redeem(activity, "WELCOME").kind);
        assertEquals("failed", redeem(activity, "NO-SUCH-CODE").kind);
    }

    /**
     * No role is passed, so callers must run sdkGameRoleLogin first, and await blocks until
     * sdkRedeemCode answers.
     */
    static TestSupport.Result redeem(Activity activity, String code) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkRedeemCode(activity, code, result);
        return result.await();
    }
}
