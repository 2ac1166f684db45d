package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCFNCAImplementsLoginTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
        GCGlobalConfig.getInstance().getChannelConfig().addProperty("framework", GCFNCAImplements.class.getName());
        activity = TestSupport.activity();
    }

    @Test
    public void demoLoginGivesTheOpenIdOfTheTypedName() throws Exception {
        String alice = demoLogin("alice");
        assertEquals(alice, demoLogin("alice"));
        String bob = demoLogin("bob");
        assertNotEquals(alice, bob);
        assertEquals(bob, GCGlobalUser.getInstance().getGcOpenid());
    }

    /** Picks the guest item, types the name and confirms; returns the answered open id. */
    private String demoLogin(String name) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkLogin(activity, "default", result);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(nameDialog).getView()).getChildAt(0)).setText(name);
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(result.await().data, result.success());
        return result.json().getAsJsonObject("data").get("gcOpenId").getAsString();
    }
}
