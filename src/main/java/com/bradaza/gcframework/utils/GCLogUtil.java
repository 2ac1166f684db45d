/*
 * A static Config holds the on/off switch, the tag and an optional file name. Every level method
 * funnels into write(), which builds one line, sends it to logcat and, when a file name is set,
 * appends it to that file with a timestamp. The singleton instance only offers enableLocalLog,
 * which sets that same Config.
 */
package com.bradaza.gcframework.utils;

import android.util.Log;

import com.bradaza.gcframework.config.ConfigConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log. Each call joins its arguments with spaces and writes them to logcat under the
 * global tag; once a local log file is set, each line is appended to it too (in the app's files
 * directory).
 */
public class GCLogUtil {
    private static final Config CONFIG = new Config();
    private static final GCLogUtil INSTANCE = new GCLogUtil();

    public static Config getConfig() {
        return CONFIG;
    }

    public static GCLogUtil getInstance() {
        return INSTANCE;
    }

    public static class Config {
        /**
         * Logging stays on until init(false); when off, neither logcat nor the file gets anything.
         */
        private boolean logSwitch = true;
        private String globalTag = ConfigConstants.LOG_TAG;
        /**
         * Taken relative to the app's files directory; null means no file.
         */
        private String logFile;

        public Config init(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Config setLogFile(String logFile) {
            this.logFile = logFile;
            return this;
        }
    }

    /** Turns on the local log file of the given name. */
    public void enableLocalLog(String fileName) {
        CONFIG.setLogFile(fileName);
    }

    public static void info(Object... msgs) {
        write(Log.INFO, msgs);
    }

    public static void debug(Object... msgs) {
        write(Log.DEBUG, msgs);
    }

    public static void d(Object... msgs) {
        write(Log.DEBUG, msgs);
    }

    public static void log(Object... msgs) {
        write(Log.DEBUG, msgs);
    }

    public static void warn(Object... msgs) {
        write(Log.WARN, msgs);
    }

    public static void e(Object... msgs) {
        write(Log.ERROR, msgs);
    }

    public static void error(Object... msgs) {
        write(Log.ERROR, msgs);
    }

    public static void logException(Throwable throwable) {
        write(Log.ERROR, ErrorMessageUtil.getStackTrace(throwable));
    }

    private static void write(int priority, Object... msgs) {
        // Checked first, so a disabled log does no string building.
        if (!CONFIG.logSwitch) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object msg : msgs) {
            if (text.length() > 0) {
                text.append(' ');
            }
            // A Throwable contributes its full stack trace and anything else goes through
            // String.valueOf; e.g. ("pay", 3, null) becomes "pay 3 null".
            text.append(msg instanceof Throwable ? ErrorMessageUtil.getStackTrace((Throwable) msg) : String.valueOf(msg));
        }
        Log.println(priority, CONFIG.globalTag, text.toString());
        // GCUtils gives null when it cannot reach the application, and then only logcat gets the
        // line.
        if (CONFIG.logFile != null && GCUtils.getAppContext() != null) {
            File file = new File(GCUtils.getAppContext().getFilesDir(), CONFIG.logFile);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Locks the shared Config so threads appending at the same moment don't interleave
            // their lines.
            synchronized (CONFIG) {
                // The file is opened in append mode on each call and closed by try-with-resources;
                // write errors are dropped so logging never throws.
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(time + " " + CONFIG.globalTag + " " + text + "\n");
                } catch (IOException ignored) {
                }
            }
        }
    }
}
