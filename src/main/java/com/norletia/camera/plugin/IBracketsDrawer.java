package com.norletia.camera.plugin;

import android.graphics.Rect;
import android.view.View;

/**
 * Draws the focus brackets over the camera preview.
 */
public interface IBracketsDrawer {

    void beginFocusRect(Rect focusRect);

    void endFocusSuccess(Rect focusRect);

    View getView();
}
