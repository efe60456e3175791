package com.norletia.img.mark.view.core;

import android.graphics.Canvas;

/**
 * Something drawn over the picture, in picture (bitmap) coordinates.
 */
public interface DoodleItem {
    void draw(Canvas canvas);

    DoodlePenSetting getPen();

    DoodleColorSetting getColor();

    void setColor(DoodleColorSetting color);

    float getSize();
}
