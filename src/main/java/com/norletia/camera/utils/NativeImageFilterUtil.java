/*
 * Java entry points into native corner detection and cropping; the static block loads both native
 * libraries when the class initializes, before any native method can run.
 */
package com.norletia.camera.utils;

import android.graphics.Bitmap;

public class NativeImageFilterUtil {
    static {
        System.loadLibrary("native_rect_process");
        System.loadLibrary("opencv_java4");
    }

    public static float[] getCorners(float[] original) {
        return getCornersNative(original);
    }

    /**
     * Same pass-through as getCorners, but to the separate 256 native entry point.
     */
    public static float[] getCorners256(float[] original){
        return getCornersNative256(original);
    }

    public static native Bitmap getCropBitmap(float[] points, Bitmap imageBitmap);

    public static native float[] getCornersNative(float[] original);

    public static native float[] getCornersNative256(float[] doubles);
}
