package com.norletia.img.mark.view.core;

import com.norletia.img.mark.view.DoodleSaveListener;

/**
 * Canvas events: ready once laid out, items added and removed, and the saved picture.
 */
public interface DoodleCanvasListener extends DoodleSaveListener {
    void onReady(DoodleCanvas canvas);

    void onItemAdd(DoodleItem item);

    void onItemRemove(DoodleItem item);
}
