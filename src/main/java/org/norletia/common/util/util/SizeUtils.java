/*
 * Both conversions call TypedValue.applyDimension with the system resources' metrics and round to
 * the nearest pixel.
 */
package org.norletia.common.util.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels with the system display metrics.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return apply(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        return apply(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private static int apply(int unit, float value) {
        // At density 1.5, 10 dp gives 15 px, and 1 dp gives 1.5, which rounds to 2; sp conversions
        // also apply the user's font scale.
        return Math.round(TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics()));
    }
}
