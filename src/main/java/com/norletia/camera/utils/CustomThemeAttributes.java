/*
 * Reads the background colour attribute from the context's current theme on each call.
 */
package com.norletia.camera.utils;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Colours of the current theme.
 */
public class CustomThemeAttributes {
    private final Context context;

    public CustomThemeAttributes(Context context) {
        this.context = context;
    }

    public int getBackgroundColor() {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        // Opaque white when the theme sets none; recycle comes after the read because the array
        // can't be used afterwards.
        int color = array.getColor(0, 0xFFFFFFFF);
        array.recycle();
        return color;
    }
}
