package com.bradaza.gcframework.utils;

import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessageUtilTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void everyNameGivesCodeMsgAndData() {
        JsonObject data = new JsonObject();
        data.addProperty("k", "v");
        String full = "{\"code\":3,\"msg\":\"m\",\"data\":{\"k\":\"v\"}}";
        assertEquals(full, ErrorMessageUtil.build(3, "m", data));
        assertEquals(full, ErrorMessageUtil.buildResult(3, "m", data));
        assertEquals(full, ErrorMessageUtil.format(3, "m", data));
        assertEquals(full, ErrorMessageUtil.formatWithData(3, "m", data));
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"data\":{}}", ErrorMessageUtil.build(0, "ok"));
    }
}
