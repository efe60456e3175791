/*
 * Crops each bitmap to a quadrilateral expressed against an original image file. The constructor
 * reads that file's size once. transform clones the quad, adapts it from that size to the bitmap
 * Glide actually decoded, and passes it to PhotoUtil.cropImg. The quad's hashCode feeds both
 * hashCode and the disk cache digest.
 */
package com.zc.core.glide.transformation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.utils.PhotoUtil;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.Arrays;

import org.norletia.common.util.util.Logger;

public class CroppingTransformation extends BitmapTransformation {


    private CroppingQuad quad;
    /**
     * Size read from the file at construction. transform passes its first two entries, together
     * with the decoded bitmap's width and height, to the quad's transform.
     */
    private int [] points;

    public CroppingTransformation(String file, CroppingQuad quad) {
        this.quad = quad;
       this.points =  BitmapUtils.readImageSize(file);
    }

    public static final String ID = "CroppingTransformation";

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key depends only on the quad's hash, not on the file or its size.
        messageDigest.update((ID + quad.hashCode()).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return (ID +quad.hashCode()).hashCode();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {

        Logger.log("zc",
          "CroppingTransformation: " ,Arrays.toString(points) , source.getWidth() , source.getHeight(),outWidth,outHeight);
        // Cloning leaves the stored quad untouched, so every call starts from the original
        // coordinates even when the decoded size differs.
        CroppingQuad newQuad = quad.clone();
        newQuad.transform(points[0],points[1],source.getWidth(),source.getHeight(),0);
        Bitmap cropBitmap = PhotoUtil.cropImg(AppUtil.getAppContext(),1,source,newQuad);
        return cropBitmap;
    }
}
