/*
 * Checks that the server list request made after init succeeds. It must fetch a path built from
 * game, channel and version segments plus a t= query. The first server in the reply must keep its
 * serverId and version.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCServerListControllerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void listIsFetchedFromTheGamesChannelsAndVersionsPath() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        TestSupport.Result result = new TestSupport.Result();
        GcFramework.getInstance().sdkGetServerList(activity, result);
        // The reply data is the assertion message, so a failure shows the reply text.
        assertTrue(result.await().data, result.success());

        // The t= value changes from request to request, so only the text up to it is matched.
        TestSupport.awaitRequest("serverlist", "/serverlist/1001/2032100001/1.0.0/index.json?t=");
        JsonObject first = result.json().getAsJsonObject("data").getAsJsonArray("servers").get(0).getAsJsonObject();
        assertEquals("100101", first.get("serverId").getAsString());
        assertEquals("1.0.0", first.get("version").getAsString());
    }
}
