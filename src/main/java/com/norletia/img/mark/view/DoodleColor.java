/*
 * Wraps one ARGB int as a DoodleColorSetting. The value cannot change after construction, so every
 * item sharing this object keeps the same colour.
 */
package com.norletia.img.mark.view;

import com.norletia.img.mark.view.core.DoodleColorSetting;

/**
 * A plain ARGB colour.
 */
public class DoodleColor implements DoodleColorSetting {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
