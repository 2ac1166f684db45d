/*
 * Tests of GcFramework.showAd. They check which advertiser serves an ad, what ad events are logged
 * to the channel, and which callbacks reach the game. advertiserOfTheHour mirrors the time split
 * that the settings give to the two advertisers. loggedAdEvents pulls ad events out of
 * GCChannelAccess.dataEvents. config() changes one field of the global SDK config bean between
 * calls.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.GsonHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCADControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void adOfTheHoursAdvertiserIsShownLoggedAndPassedToTheGame() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.AdEvents early = new TestSupport.AdEvents();
        // Called before any init: the SDK shows an alert dialog and gives the game no ad callbacks
        // at all.
        GcFramework.getInstance().showAd(activity, "video", "reward_1", early);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(early.names.isEmpty());

        TestSupport.init(activity);
        // Taken before the ad is shown: if the hour changes during the test, either advertiser is
        // accepted.
        String before = advertiserOfTheHour();
        TestSupport.AdEvents events = new TestSupport.AdEvents();
        GcFramework.getInstance().showAd(activity, "video", "reward_1", events);
        assertEquals(Arrays.asList("shown", "completed", "rewarded"), events.names);
        List<String> codes = new ArrayList<String>();
        for (JsonObject event : loggedAdEvents()) {
            String advertiser = event.get("eventValue03").getAsString();
            assertTrue(advertiser, advertiser.equals(before) || advertiser.equals(advertiserOfTheHour()));
            // eventValue06 joins the advertiser, the ad id and the ad type with dashes; for
            // example, advA with reward_1 and video gives advA-reward_1-video.
            assertEquals(advertiser + "-reward_1-video", event.get("eventValue06").getAsString());
            codes.add(event.get("eventValue04").getAsString());
        }
        // The codes of all logged ad events, in the order they were logged, for one rewarded
        // video.
        assertEquals(Arrays.asList("0a", "1a", "4", "2", "6", "7"), codes);
    }

    @Test
    public void singleAdvertiserServesEveryHourAndAdsOffAnswerOnAdError() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        JsonObject adParams = JsonParser.parseString(GCGlobalConfig.getInstance().getGCSdkConfigBean().getAdParams()).getAsJsonObject();
        // Replaces the show-time table with a single advertiser whose hour list is empty, and the
        // test expects advB at any hour of the day.
        adParams.add("adShowTime", JsonParser.parseString("{\"advB\":[]}"));
        config("adParams", adParams.toString());
        TestSupport.AdEvents events = new TestSupport.AdEvents();
        GcFramework.getInstance().showAd(activity, "banner", "banner_1", events);
        // A banner answers shown, clicked and completed, with no rewarded callback.
        assertEquals(Arrays.asList("shown", "clicked", "completed"), events.names);
        assertEquals("advB", loggedAdEvents().get(0).get("eventValue03").getAsString());

        config("enableShowAD", ConfigConstants.SWITCH_OFF);
        TestSupport.AdEvents off = new TestSupport.AdEvents();
        GcFramework.getInstance().showAd(activity, "banner", "banner_1", off);
        // With ads switched off, the only callback is onAdError.
        assertEquals(Arrays.asList("error"), off.names);
    }

    private static String advertiserOfTheHour() {
        // Before noon (hours 0 to 11) the answer is advA; from 12 on it is advB.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "advA" : "advB";
    }

    private static List<JsonObject> loggedAdEvents() throws Exception {
        // Waits only until at least one data event has arrived, then takes those logged so far.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GCChannelAccess.dataEvents.isEmpty();
            }
        });
        List<JsonObject> events = new ArrayList<JsonObject>();
        for (String text : GCChannelAccess.dataEvents) {
            JsonObject event = JsonParser.parseString(text).getAsJsonObject();
            if (ConfigConstants.AD_EVENT_NAME.equals(event.get("eventId").getAsString())) {
                // eventData is itself JSON text inside a string, so it is parsed a second time.
                events.add(JsonParser.parseString(event.get("eventData").getAsString()).getAsJsonObject());
            }
        }
        return events;
    }

    private static void config(String field, String value) {
        // Converts the bean to a Gson tree and back, so one field can be set by its JSON name,
        // then installs the new bean as the global config.
        JsonObject bean = GsonHelper.getGson().toJsonTree(GCGlobalConfig.getInstance().getGCSdkConfigBean()).getAsJsonObject();
        bean.addProperty(field, value);
        GCGlobalConfig.getInstance().setGCSdkConfigBean(GsonHelper.getGson().fromJson(bean, GCSdkConfigBean.class));
    }
}
