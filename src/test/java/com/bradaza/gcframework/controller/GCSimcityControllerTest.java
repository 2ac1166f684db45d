/*
 * Checks the simcity reports and getTheImei. An event and an archive reported before init must
 * never reach the server. Those reported after init must arrive with their fields intact. Each
 * report carries a unique player id so that the server's received logs can be searched for it. It
 * also checks how getTheImei cuts a device id down to at most fifteen decimal digits.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GCSimcityControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void reportsReachTheServerOnlyAfterInit() throws Exception {
        Activity activity = TestSupport.activity();
        // Both tags embed nanoTime, so these strings appear in no other test's requests.
        String early = "early-" + System.nanoTime();
        String late = "late-" + System.nanoTime();
        report(activity, early);
        TestSupport.init(activity);
        report(activity, late);

        JsonObject event = JsonParser.parseString(TestSupport.awaitRequest("simcity_event", late)).getAsJsonObject();
        // Two events were passed in the JSONArray, so eventsLength is 2.
        assertEquals(2, event.get("eventsLength").getAsInt());
        assertEquals("hero", event.get("roleName").getAsString());
        JsonObject archiv = JsonParser.parseString(TestSupport.awaitRequest("simcity_archiv", late)).getAsJsonObject();
        assertEquals(1234, archiv.get("virtualCurrency").getAsLong());
        // received gives everything the endpoint has got, so finding no early tag shows that the
        // pre-init report never arrived.
        assertFalse(TestSupport.server().received("simcity_event").toString().contains(early));
        assertFalse(TestSupport.server().received("simcity_archiv").toString().contains(early));
    }

    @Test
    public void imeiIsCutToFifteenDecimalDigits() {
        GCSimcityController controller = new GCSimcityController();
        // All-digit input keeps its first fifteen digits. Hex input such as ff becomes its decimal
        // value, and input that is neither gives 0.
        assertEquals("123456789012345", controller.getTheImei("12345678901234567"));
        assertEquals("590505119483672", controller.getTheImei("a1b2c3d4e5f60718"));
        assertEquals("255", controller.getTheImei("ff"));
        assertEquals("0", controller.getTheImei("imei?"));
    }

    private static void report(Activity activity, String playerId) throws Exception {
        GcFramework.getInstance().simcityEvent(activity, "uid", playerId, "wifi", "1700000000", "cfg", "user", "sell", "+8",
                "fw", "adv", "bundle", "j", "p", "hw", "1.0", "dev", "carrier", new JSONArray("[{\"e\":1},{\"e\":2}]"), 3, "hero");
        GcFramework.getInstance().simcityArchiv(activity, "uid", playerId, 1234, 10, 3);
    }
}
