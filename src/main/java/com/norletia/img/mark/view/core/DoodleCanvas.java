package com.norletia.img.mark.view.core;

import com.norletia.img.mark.view.DoodleShape;

/**
 * A picture with items drawn over it. Sizes are in picture pixels.
 */
public interface DoodleCanvas {
    void addItem(DoodleItem item);

    void removeItem(DoodleItem item);

    /** Removes and returns the newest item. */
    DoodleItem removeLastItem();

    /** Puts back an item taken off by removeLastItem. */
    void restoreItem(DoodleItem item);

    int getItemCount();

    /** Renders the picture with its items and hands it to the save listener. */
    void save();

    DoodleColorSetting getColor();

    void setColor(DoodleColorSetting color);

    DoodlePenSetting getPen();

    void setPen(DoodlePenSetting pen);

    float getSize();

    void setSize(float size);

    void setShape(DoodleShape shape);

    /** false clips the items to the picture. */
    void setIsDrawableOutside(boolean drawableOutside);

    void setZoomerScale(float scale);
}
