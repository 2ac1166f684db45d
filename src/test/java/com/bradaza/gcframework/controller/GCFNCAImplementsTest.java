package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCFNCAImplementsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
        GCGlobalConfig.getInstance().getChannelConfig().addProperty("framework", GCFNCAImplements.class.getName());
    }

    @Test
    public void paymentAndAdPickersAnswerTheChosenItem() throws Exception {
        Activity activity = TestSupport.activity();
        String[] kinds = {"success", "failed", "cancel"};
        for (int i = 0; i < kinds.length; i++) {
            TestSupport.Result result = new TestSupport.Result();
            GcFramework.getInstance().sdkPayment(activity, "1", 600, "Gold", "gold", "", "{}", result);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(kinds[i], result.await().kind);
        }

        TestSupport.AdEvents events = new TestSupport.AdEvents();
        for (int i = 0; i < 6; i++) {
            GcFramework.getInstance().showAd(activity, "video", "reward_1", events);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        }
        assertEquals(Arrays.asList("shown", "clicked", "completed", "closed", "rewarded", "error"), events.names);
    }

    @Test
    public void updateDialogButtonsAnswerSuccessOrCancel() throws Exception {
        Activity activity = TestSupport.activity();
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        String[] kinds = {"success", "cancel"};
        for (int i = 0; i < buttons.length; i++) {
            TestSupport.Result result = new TestSupport.Result();
            GcFramework.getInstance().sdkGameUpdate(activity, result);
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            assertEquals(kinds[i], result.await().kind);
        }
    }
}
