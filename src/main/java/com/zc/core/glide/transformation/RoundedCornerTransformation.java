/*
 * Rounds the corners of each bitmap using a radius given in dp, which is converted to pixels with
 * the system display density when the object is built. The source is drawn through a clamped
 * BitmapShader into a rounded rectangle on a same-sized ARGB_8888 bitmap, taken from Glide's pool
 * when one is available. equals, hashCode and the disk cache key all derive from the pixel radius,
 * so the same dp value reuses cached output.
 */
package com.zc.core.glide.transformation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

    /**
     * Holds pixels, not dp. For example, a radius argument of 12 at density 3.0 stores 36.0.
     */
    private float radius = 0f;

    public RoundedCornerTransformation(int radius) {
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return applyRoundCorners(pool, toTransform);
    }

    private Bitmap applyRoundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Requests a pooled bitmap of the exact source size; a new one is created only if the pool
        // returns null.
        Bitmap source = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (source == null) {
            source = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(source);

        Paint paint = new Paint();
        // CLAMP on both axes makes the shader map the source pixels one to one inside the drawn
        // rectangle.
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Only the rounded rectangle is filled, so pixels outside the corners are left undrawn.
        canvas.drawRoundRect(rect, radius, radius, paint);

        return source;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text is the fully qualified class name followed by the pixel radius.
        messageDigest.update(("com.zc.core.glide.transformation.RoundedCornerTransformation" + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation
                && ((RoundedCornerTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Mixes the radius's float bits into the class-name hash, so instances that equals
        // considers equal produce the same value.
        return "com.zc.core.glide.transformation.RoundedCornerTransformation".hashCode() * 31 + Float.floatToIntBits(radius);
    }
}
