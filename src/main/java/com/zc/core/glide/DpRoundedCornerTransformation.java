/*
 * Clips each bitmap Glide decodes to a rounded rectangle whose corner radius is given in dp. The
 * constructor converts dp to pixels once, using the system display density. transform paints the
 * source through a shader onto a blank bitmap of the same size, which comes from Glide's pool or
 * is newly allocated. The pixel radius drives equals, hashCode and the disk cache key, so
 * instances with the same dp value on the same device share cached results.
 */
package com.zc.core.glide;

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

public class DpRoundedCornerTransformation extends BitmapTransformation {

    /**
     * Radius in pixels, not dp. For example, 8 dp on a screen with density 2.0 gives 16.0.
     */
    private float radius = 0f;

    public DpRoundedCornerTransformation(int dpRadius) {
        this.radius = Resources.getSystem().getDisplayMetrics().density * dpRadius ;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return applyRoundCorners(pool, toTransform);
    }

    private Bitmap applyRoundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // The output always has the source's own dimensions; outWidth and outHeight are ignored.
        Bitmap source = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (source == null) {
            source = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(source);

        Paint paint = new Paint();
        // The shader supplies the source pixels wherever the rounded rectangle is filled, so the
        // area outside the corners is never painted.
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawRoundRect(rect, radius, radius, paint);

        return source;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text is the class name followed by the pixel radius, e.g. the name plus "16.0"
        // for a 16-pixel radius.
        messageDigest.update(("com.zc.core.glide.DpRoundedCornerTransformation" + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DpRoundedCornerTransformation
                && ((DpRoundedCornerTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Builds the hash from the same radius that equals compares, so equal transformations hash
        // alike.
        return "com.zc.core.glide.DpRoundedCornerTransformation".hashCode() * 31 + Float.floatToIntBits(radius);
    }
}
