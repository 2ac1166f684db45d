/*
 * Checks gift lookup end to end. A role logs in and redeems a code through the redeem test's
 * helper. A gift query for that role id must then list that code first, and a query with no role
 * id must end as failed. TestSupport and the stub channel are reset before each test so that state
 * left by other tests does not leak in.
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
public class GCQueryGiftControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void roleGetsTheGiftsItRedeemedAndNoRoleFails() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.login(activity);
        // The nanoTime suffix gives each run its own role id, so the gifts queried belong only to
        // the role made here.
        String roleId = "role-" + System.nanoTime();
        GcFramework.getInstance().sdkGameRoleLogin("{\"roleId\":\"" + roleId + "\",\"gameServerId\":\"s1\"}");
        assertTrue(GCRedeemCodeControllerTest.redeem(activity, "VIP2024").success());

        TestSupport.Result gifts = query(activity, roleId);
        assertTrue(gifts.data, gifts.success());
        assertEquals("VIP2024", gifts.json().getAsJsonObject("data").getAsJsonArray("gifts").get(0).getAsJsonObject().get("code").getAsString());
        assertEquals("failed", query(activity, null).kind);
    }

    /**
     * Passes the Result as the callback to the asynchronous queryGift call, and await blocks until
     * it holds an answer. The server id is fixed at s1 to match the role login.
     */
    private static TestSupport.Result query(Activity activity, String roleId) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().queryGift(activity, roleId, "s1", "{}", result);
        return result.await();
    }
}
