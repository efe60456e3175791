package com.norletia.camera.photoprocess;

/**
 * How a captured page is processed: PHOTO and NOFILTER keep the colours, WHITEBOARD turns the page
 * into black on white.
 */
public enum PhotoProcessMode {
    PHOTO,
    NOFILTER,
    WHITEBOARD
}
