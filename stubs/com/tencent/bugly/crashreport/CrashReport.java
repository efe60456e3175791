package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Bugly's CrashReport (its crash reporting is native and sends to a server): a
 * caught exception is written to the Android log instead of being uploaded.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void postCatchedException(Throwable thr) {
        Log.e(TAG, "caught exception", thr);
    }
}
