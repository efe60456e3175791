package com.norletia.img.mark.view.core;

/**
 * The colour an item is drawn in.
 */
public interface DoodleColorSetting {
    int getColor();
}
