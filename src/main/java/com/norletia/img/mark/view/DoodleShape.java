package com.norletia.img.mark.view;

/**
 * Stroke shapes; only freehand is drawn.
 */
public enum DoodleShape {
    HAND_WRITE
}
