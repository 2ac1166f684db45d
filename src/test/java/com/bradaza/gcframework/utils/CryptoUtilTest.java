package com.bradaza.gcframework.utils;

import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void theStoredTextDecryptsWithItsKeyOnly() {
        String text = new String(CryptoUtil.encrypt(ConfigConstants.CONFIG_CRYPT_KEY, "{\"serverUrl\":\"服务器\"}"));
        assertEquals("{\"serverUrl\":\"服务器\"}", CryptoUtil.decrypt(ConfigConstants.CONFIG_CRYPT_KEY, text));
        assertNull(CryptoUtil.decrypt(ConfigConstants.ENCRYPT_KEY, text));
    }
}
