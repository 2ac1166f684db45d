/*
 * Holds one static listener that also serves as the flag telling init whether its handler is
 * already installed.
 */
package com.bradaza.gcframework.utils;

/**
 * Crash capture: an uncaught exception's text goes to the listener, then the handler that was in
 * place before takes over.
 */
public class GCCrashUtil {

    public interface OnCrashListener {
        void onCrash(String crashInfo, Throwable throwable);
    }

    private static OnCrashListener crashListener;

    /** Installs the handler once; a later call only replaces the listener. */
    public static synchronized void init(OnCrashListener listener) {
        boolean installed = crashListener != null;
        // The handler reads crashListener at crash time, so replacing it later redirects reports
        // without installing another handler.
        crashListener = listener;
        if (installed) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    // The report starts with the thread's name, e.g. "thread main: " followed by
                    // the full trace.
                    crashListener.onCrash("thread " + thread.getName() + ": " + ErrorMessageUtil.getStackTrace(throwable), throwable);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }
}
