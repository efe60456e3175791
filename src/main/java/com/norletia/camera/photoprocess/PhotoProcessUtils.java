/*
 * Static helpers that return a new Bitmap rotated or scaled by passing an android.graphics.Matrix
 * to Bitmap.createBitmap, timing each call with a Stopwatch; only the rotate path logs its start
 * and elapsed milliseconds.
 */
package com.norletia.camera.photoprocess;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import androidx.annotation.Keep;

import com.norletia.camera.timing.Stopwatch;

@Keep
public class PhotoProcessUtils {
    private static final String LOG_TAG = "PhotoProcessUtils";

    public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        Log.d(LOG_TAG, "PhotoProcessUtils_rotateBitmap Start:: ");
        Matrix m = new Matrix();
        m.postRotate(degress);
        // For angles that are not multiples of 90 the output grows to the rotated bounding box,
        // and filter is false, so no bilinear smoothing is applied.
        Bitmap now = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        stopwatch.stop();
        Log.d(LOG_TAG, "Finish::  time:" + stopwatch.elapsedMillis());
        return now;
    }


    public static Bitmap scaleBitmap(Bitmap bitmap,
                                     int newWidth,
                                     int newHeight) {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix m = new Matrix();
        // Each axis scales by target over source size, so 4000x3000 to 1000x750 gives 0.25 on both
        // axes.
        m.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap now = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);

        stopwatch.stop();
        return now;
    }


}
