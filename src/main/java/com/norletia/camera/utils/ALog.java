/*
 * Formats each debug or warning line by joining the values with single spaces and hands it to
 * android.util.Log under the caller's tag. Errors go under the fixed tag ALog with the throwable
 * attached.
 */
package com.norletia.camera.utils;

import android.util.Log;

/**
 * Camera module log: joins the given values with spaces under a tag.
 */
public class ALog {

    public static void dTag(String tag, Object... contents) {
        Log.d(tag, join(contents));
    }

    public static void wTag(String tag, Object... contents) {
        Log.w(tag, join(contents));
    }

    public static void e(Throwable throwable, String msg) {
        Log.e("ALog", msg, throwable);
    }

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A Throwable becomes its stack trace, and null appends as the text null.
            sb.append(content instanceof Throwable ? Log.getStackTraceString((Throwable) content) : content);
        }
        return sb.toString();
    }
}
