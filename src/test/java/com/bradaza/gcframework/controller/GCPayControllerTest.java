/*
 * Covers payment through the stub channel. A payment before login fails. After login, each payment
 * creates a platform order with a recharge request; the order is reported cancelled when the
 * channel declines, and a new order is created when it pays. The channel's answer is switched with
 * GCChannelAccess.setPaySucceeds.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCPayControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void platformOrderIsPaidOrCancelledAsTheChannelAnswers() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        // No user is logged in yet, so the payment fails without creating an order.
        assertEquals("failed", pay(activity, "gold-none").kind);

        TestSupport.Result login = new TestSupport.Result();
        GcFramework.getInstance().sdkLogin(activity, ConfigConstants.LOGIN_TYPE_DEFAULT, login);
        assertTrue(login.await().data, login.success());

        String productId = "gold-" + System.nanoTime();
        // After the reset, the stub channel declines payment, so the game gets cancel along with
        // the id of the order that was created.
        TestSupport.Result unpaid = pay(activity, productId);
        assertEquals(unpaid.data, "cancel", unpaid.kind);
        String orderId = unpaid.json().getAsJsonObject("data").get("orderId").getAsString();
        // The recharge request must carry productName "GoldPack", even though the game passed
        // "Gold Pack".
        assertTrue(TestSupport.awaitRequest("recharge", productId).contains("\"productName\":\"GoldPack\""));
        // The declined order is reported to the server by its order id.
        TestSupport.awaitRequest("rechargeCancel", orderId);

        GCChannelAccess.setPaySucceeds(true);
        TestSupport.Result paid = pay(activity, productId);
        assertTrue(paid.data, paid.success());
        // Paying the same product again creates a new order id rather than reusing the cancelled
        // one.
        assertNotEquals(orderId, paid.json().getAsJsonObject("data").get("orderId").getAsString());
    }

    private static TestSupport.Result pay(Activity activity, String productId) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        // The amount 600 and the "{}" extras are the same for every call; only the product id
        // changes between calls.
        GcFramework.getInstance().sdkPayment(activity, "1", 600, "Gold Pack", productId, "extra", "{}", result);
        return result.await();
    }
}
