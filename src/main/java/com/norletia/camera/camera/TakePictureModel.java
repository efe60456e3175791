package com.norletia.camera.camera;

/**
 * SINGLE stops the preview after a shot; MORE restarts it for the next one.
 */
public enum TakePictureModel {
    SINGLE,
    MORE
}
