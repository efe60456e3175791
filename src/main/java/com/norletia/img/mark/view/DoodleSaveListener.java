package com.norletia.img.mark.view;

import android.graphics.Bitmap;

import com.norletia.img.mark.view.core.DoodleCanvas;

/**
 * Receives the picture rendered by DoodleCanvas.save; callback redraws the canvas.
 */
public interface DoodleSaveListener {
    void onSaved(DoodleCanvas canvas, Bitmap result, Runnable callback);
}
