package com.norletia.camera.cons;

/**
 * States of the Camera1 preview.
 */
public enum CameraState {
    NOT_READY,
    READY,
    IDLE,
    ADJUSTING_FOCUS,
    TAKEN_PHOTO,
    ERROR
}
