package com.norletia.camera.cons;

/**
 * Focus strategy chosen from the camera's supported focus modes.
 */
public enum FocusType {
    AUTO,
    CONTINUOUS,
    STATIC
}
