/*
 * Checks that an order status check against an endpoint that always answers 500 is posted exactly
 * MAX_RETRY_COUNT times and then fails with errCode 500. After init, the test stops TestSupport's
 * server and binds its own failing server to the pay host's port. The SDK's configured URL
 * therefore reaches the failing server unchanged.
 */
package com.bradaza.gcframework.request;

import android.app.Activity;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RetrySenderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void failingEndpointGetsMaxRetryCountPostsThenOnFailed() throws Exception {
        Activity activity = TestSupport.activity();
        TestSupport.init(activity);
        final AtomicInteger posts = new AtomicInteger();
        // The shared server must be stopped first, or binding the same port would fail.
        TestSupport.stopServer();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                new URL(GCGlobalConfig.getInstance().getPayHost()).getPort()), 0);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only singleOrderStatus posts are counted. Any other request on this port also
                // gets a 500 but is not counted.
                if (exchange.getRequestURI().getPath().endsWith("/singleOrderStatus")) {
                    posts.incrementAndGet();
                }
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        failing.start();
        try {
            TestSupport.Result result = new TestSupport.Result();
            GcFramework.getInstance().checkSingleOrder(activity, result);
            assertEquals("failed", result.await().kind);
            assertEquals(500, result.json().get("errCode").getAsInt());
            assertEquals(ConfigConstants.MAX_RETRY_COUNT, posts.get());
        } finally {
            failing.stop(0);
        }
    }
}
