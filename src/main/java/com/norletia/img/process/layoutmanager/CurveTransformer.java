/*
 * Shrinks each gallery item about its center by an amount that grows with the absolute angle the
 * layout manager passes in.
 */
package com.norletia.img.process.layoutmanager;

import android.view.View;

public class CurveTransformer implements GalleryLayoutManager.ItemTransformer {
    private static final String TAG = "CurveTransformer";

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View child, float angle) {
        child.setPivotX(child.getWidth() / 2.0f);
        child.setPivotY(child.getHeight() / 2.0f);
        // An angle of 0 keeps full size. An angle of 0.5 gives 1 - 0.1 = 0.9.
        float scale = 1 - Math.abs(angle) * 0.2f;
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
