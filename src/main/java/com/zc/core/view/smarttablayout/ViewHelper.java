package com.zc.core.view.smarttablayout;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Edge helpers for tab views that respect the layout direction: "start" is the left edge in LTR and the right
 * edge in RTL.
 */
final class ViewHelper {

    private ViewHelper() {
    }

    static boolean isRtl(View v) {
        return ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** Start edge of the view in its parent. */
    static int getLeft(View v) {
        return isRtl(v) ? v.getRight() : v.getLeft();
    }

    static int getWidth(View v) {
        return v.getWidth();
    }

    /** Start edge of a tab, moved inside its padding when withoutPadding is set. */
    static int getTabStart(View v, boolean withoutPadding) {
        if (isRtl(v)) {
            return withoutPadding ? v.getRight() - v.getPaddingRight() : v.getRight();
        }
        return withoutPadding ? v.getLeft() + v.getPaddingLeft() : v.getLeft();
    }

    /** End edge of a tab, moved inside its padding when withoutPadding is set. */
    static int getTabEnd(View v, boolean withoutPadding) {
        if (isRtl(v)) {
            return withoutPadding ? v.getLeft() + v.getPaddingLeft() : v.getLeft();
        }
        return withoutPadding ? v.getRight() - v.getPaddingRight() : v.getRight();
    }
}
