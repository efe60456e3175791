package com.norletia.camera.utils;

import android.graphics.Bitmap;

import com.norletia.camera.photoprocess.PhotoProcessUtils;

public class ImageUtils {

    /**
     * Rotates by degrees. With recycleSource the source is recycled once a new bitmap was made.
     */
    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees, boolean recycleSource) {
        Bitmap rotated = PhotoProcessUtils.rotateBitmap(bitmap, degrees);
        if (recycleSource && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
