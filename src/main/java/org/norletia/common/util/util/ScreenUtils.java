/*
 * Reads the display size from the app's resources, so width and height swap when the orientation
 * changes.
 */
package org.norletia.common.util.util;

import android.util.DisplayMetrics;

/**
 * Size of the screen in pixels, in the current orientation.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        // Goes through SizeUtils, which uses the system display metrics rather than the app's.
        return SizeUtils.dp2px(dp);
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }
}
