/*
 * Returns the display metrics held by the given context's resources.
 */
package com.zc.core.qmui;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayHelper {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
