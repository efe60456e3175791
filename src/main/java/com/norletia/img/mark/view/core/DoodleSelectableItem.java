package com.norletia.img.mark.view.core;

/**
 * An item that can be tapped to select it and dragged to move it.
 */
public interface DoodleSelectableItem extends DoodleItem {
    boolean contains(float x, float y);

    void translate(float dx, float dy);

    boolean isSelected();

    void setSelected(boolean selected);
}
