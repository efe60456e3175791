/*
 * Every level method goes through print. print joins the arguments into one message and sends it
 * to logcat when logSwitch is on. For file output it builds a timestamped line and queues it on
 * one background thread, where writeLine appends it to that day's file. Settings live in the
 * single shared Config; its volatile fields are read on each call, so a change made on any thread
 * applies to the next message.
 */
package org.norletia.common.util.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs to android.util.Log and, when the config's file switch is on, appends to a file per day in
 * the config's directory ("prefix_yyyy-MM-dd.txt").
 */
public final class Logger {

    private static final Config CONFIG = new Config();
    /**
     * One daemon thread keeps file lines in call order, keeps disk work off the caller and does
     * not keep the process alive at exit.
     */
    private static final ExecutorService FILE_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "logger-file");
        thread.setDaemon(true);
        return thread;
    });

    private Logger() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void log(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void d(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void debug(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void logDebug(String tag, Object... args) {
        print(Log.DEBUG, tag, args);
    }

    public static void info(String tag, Object... args) {
        print(Log.INFO, tag, args);
    }

    public static void warn(String tag, Object... args) {
        print(Log.WARN, tag, args);
    }

    public static void e(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    public static void error(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    public static void logError(String tag, Object... args) {
        print(Log.ERROR, tag, args);
    }

    private static void print(int priority, String tag, Object... args) {
        String msg = format(args);
        if (CONFIG.logSwitch) {
            Log.println(priority, tag, msg);
        }
        // dir, prefix and the time are copied into locals before queuing, so a later setDir or
        // setFilePrefix does not move a line that is already waiting.
        final File dir = CONFIG.dir;
        // For example, with filePriority set to Log.WARN (5), a debug call (3) stays out of the
        // file while warn and error calls are written.
        if (CONFIG.log2FileSwitch && priority >= CONFIG.filePriority && dir != null) {
            final Date now = new Date();
            final String prefix = CONFIG.filePrefix;
            // A new SimpleDateFormat is made per call because that class is not thread-safe. The
            // level letter is the priority minus VERBOSE, clamped to 0–5: DEBUG (3) gives index 1,
            // 'D', and ASSERT (7) gives 5, 'A'.
            final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + "VDIWEA".charAt(Math.min(Math.max(priority - Log.VERBOSE, 0), 5))
                    + "/" + tag + ": " + msg + "\n";
            FILE_EXECUTOR.execute(() -> writeLine(dir, prefix, now, line));
        }
    }

    private static String format(Object... args) {
        if (args == null) {
            // Reached when the varargs array itself is null, as in log(tag, (Object[]) null).
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A Throwable expands to its full stack trace, and other values go through
            // String.valueOf. For example, e("T", "failed", ex) gives "failed " followed by the
            // trace.
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }

    private static void writeLine(File dir, String prefix, Date date, String line) {
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file name uses the date captured in print, not the write time, so a line queued just
        // before midnight still goes into that day's file.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        // true opens the file for appending; an IOException is reported only to logcat.
        try (FileWriter writer = new FileWriter(new File(dir, prefix + "_" + day + ".txt"), true)) {
            writer.write(line);
        } catch (IOException e) {
            Log.e("Logger", "write log file failed", e);
        }
    }

    public static final class Config {
        private volatile boolean logSwitch = true;
        private volatile boolean log2FileSwitch = false;
        private volatile int filePriority = Log.VERBOSE;
        private volatile File dir;
        private volatile String filePrefix = "util";

        private Config() {
        }

        /** Output to android.util.Log. */
        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        /** Lowest android.util.Log priority written to the file. */
        public Config setFilePriority(int filePriority) {
            this.filePriority = filePriority;
            return this;
        }

        public Config setDir(File dir) {
            this.dir = dir;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }
    }
}
