/*
 * Checks checkSensitiveWord against the server after init. A text holding a listed word answers
 * hasSensitiveWord "1" and a plain text answers "0". check() reads the flag from the data object
 * of the JSON answer.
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

@RunWith(RobolectricTestRunner.class)
public class GCCheckSensitiveWordControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void listedWordIsFlagged() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        assertEquals("1", check(activity, "no scam here"));
        assertEquals("0", check(activity, "hello"));
    }

    private static String check(Activity activity, String word) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().checkSensitiveWord(activity, word, result);
        return result.await().json().getAsJsonObject("data").get("hasSensitiveWord").getAsString();
    }
}
