/*
 * Sets a view's background drawable; passing null clears the background.
 */
package com.zc.core.qmui;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewHelper {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
