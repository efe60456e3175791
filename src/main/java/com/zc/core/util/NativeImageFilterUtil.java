/*
 * Wraps native bitmap filters. The static block loads native_image_process and opencv_java4 when
 * the class is first used, and throws UnsatisfiedLinkError if either is missing. A null source
 * bitmap returns null without a native call.
 */
package com.zc.core.util;

import android.graphics.Bitmap;

public class NativeImageFilterUtil {

    static {
        System.loadLibrary("native_image_process");
        System.loadLibrary("opencv_java4");
    }

    public static Bitmap filterImage(int type, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return imageProcess(type, bitmap);
    }

    public static Bitmap filterImageWithPic(int type, Bitmap bitmap, Bitmap bitmap1) {
        if (bitmap == null) {
            return null;
        }
        return imageProcessWithFilter(type, bitmap, bitmap1);
    }

    public native static Bitmap imageProcess(int type, Bitmap bitmap);

    public native static Bitmap imageProcessWithFilter(int type, Bitmap bitmap, Bitmap bitmap1);
}
