/*
 * Checks that checkSingleOrder reports the product of a paid order. The test logs in, places a
 * payment, and marks its order paid on the StubPlatformServer by the returned orderId. The product
 * id must then appear in the SDK's answer.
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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCCheckSingleOrderControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void answersTheProductIdsOfPaidOrders() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.login(activity);
        // Made unique with nanoTime, because the server keeps orders from other tests in the same
        // run.
        String productId = "single-" + System.nanoTime();
        TestSupport.Result paid = new TestSupport.Result();
        GcFramework.getInstance().sdkPayment(activity, "1", 6, "Pack", productId, "", "{}", paid);
        // markPaid answers true only when the server knows the orderId taken from the payment
        // answer.
        assertTrue(TestSupport.server().markPaid(paid.await().json().getAsJsonObject("data").get("orderId").getAsString()));

        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().checkSingleOrder(activity, result);
        assertTrue(result.await().data, result.success());
        // contains rather than equals, because the answer can list several product ids in one
        // comma-joined string.
        assertTrue(result.json().getAsJsonObject("data").get("productId").getAsString().contains(productId));
    }
}
