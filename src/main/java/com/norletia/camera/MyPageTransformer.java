/*
 * Scales ViewPager pages vertically by their distance from the centre: full height at the centre,
 * and 0.8 at one page away or more.
 */
package com.norletia.camera;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class MyPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE_Y = 0.8f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position >= 1 || position <= -1) {
            page.setScaleY(MIN_SCALE_Y);
        } else if (position < 0) {
            // Position -0.5 gives 0.8 + 0.5 × 0.2 = 0.9.
            page.setScaleY(MIN_SCALE_Y + (1 + position) * (1 - MIN_SCALE_Y));
        } else {
            // (1, min]
            page.setScaleY(MIN_SCALE_Y + (1 - position) * (1 - MIN_SCALE_Y));
        }
    }
}
