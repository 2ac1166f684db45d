/*
 * Checks that init installs a crash handler which sends an uncaught exception to the dsp_crash
 * endpoint and then hands it on to the handler installed before. The test installs a recording
 * handler and clears GCCrashUtil's private static crashListener by reflection so that init
 * installs again. It then crashes a worker thread and at the end restores the original default
 * handler.
 */
package com.bradaza.gcframework.utils;

import com.bradaza.gcframework.TestSupport;
import com.bradaza.gcframework.channel.stub.GCChannelAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCCrashUtilTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        GCChannelAccess.reset();
    }

    @Test
    public void afterInitAnUncaughtExceptionIsReportedAndThePreviousHandlerStillRuns() throws Exception {
        final List<Throwable> previous = new CopyOnWriteArrayList<Throwable>();
        // Saved so that the finally block can put back the runner's own handler for later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                previous.add(throwable);
            }
        });
        // The handler is installed once per class loader: forget an earlier test's installation.
        Field listener = GCCrashUtil.class.getDeclaredField("crashListener");
        listener.setAccessible(true);
        listener.set(null, null);
        try {
            assertTrue(TestSupport.init(TestSupport.activity()).success());
            Thread crashing = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("crash-probe");
                }
            });
            // join returns only after the thread has died, which includes running the uncaught
            // exception handler.
            crashing.start();
            crashing.join();
            TestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return TestSupport.server().received("dsp_crash").toString().contains("crash-probe");
                }
            });
            // The recording handler got the exception too, so the SDK's handler chains to it
            // rather than replacing it.
            assertEquals("crash-probe", previous.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
