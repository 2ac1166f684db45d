/*
 * Checks WebDialog. Showing it loads the given page. Back with no history dismisses it, while back
 * with history steps the web view back and keeps it open. The title bar's second child dismisses
 * it. The webView and titleBar fields are read directly, so the test lives in the same package.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.os.Looper;

import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    private static final String PAGE = "http://127.0.0.1/page";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    private static WebDialog show(WebDialog dialog) {
        dialog.show();
        // Idling the main looper runs any work queued by show before the loaded URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(dialog.webView).getLastLoadedUrl());
        return dialog;
    }

    @Test
    public void showsThePageAndBackWithoutHistoryOrTheCloseButtonDismissIt() {
        Activity activity = TestSupport.activity();
        WebDialog plain = show(new WebDialog(activity, PAGE));
        plain.onBackPressed();
        assertFalse(plain.isShowing());

        WebDialog titled = show(new WebDialog(activity, PAGE, true, false));
        // Two history entries give the web view somewhere to go back to.
        shadowOf(titled.webView).pushEntryToHistory(PAGE);
        shadowOf(titled.webView).pushEntryToHistory(PAGE + "/next");
        titled.onBackPressed();
        assertTrue(titled.isShowing());
        assertEquals(1, shadowOf(titled.webView).getGoBackInvocations());
        titled.titleBar.getChildAt(1).performClick();
        assertFalse(titled.isShowing());
    }
}
