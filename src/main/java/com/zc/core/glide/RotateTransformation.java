/*
 * Rotates each bitmap by a fixed angle with filtering, using a rotation matrix passed to
 * Bitmap.createBitmap. The ID followed by the angle, e.g. "RotateTransformation90.0", feeds both
 * hashCode and the disk cache digest.
 */
package com.zc.core.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    private float degrees = 0f;
    public static final String ID = "RotateTransformation";

    public RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // An angle of exactly zero returns the input itself and allocates nothing.
        if (degrees == 0) {
            return source;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        // The new bitmap's bounds fit the rotated content. For example, 90 degrees turns a 400x300
        // source into a 300x400 result.
        Bitmap rotateBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return rotateBmp;
    }

    @Override
    public int hashCode() {
        return (ID + degrees).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID+degrees).getBytes(CHARSET));
    }
}
