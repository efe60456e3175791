package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Bugly's BuglyLog (its crash reporting is native): writes to the Android log.
 */
public class BuglyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
