package com.norletia.img.mark.view;

import com.norletia.img.mark.view.core.DoodlePenSetting;

/**
 * BRUSH draws strokes with a finger; TEXT places and moves text items.
 */
public enum DoodlePen implements DoodlePenSetting {
    BRUSH, TEXT
}
