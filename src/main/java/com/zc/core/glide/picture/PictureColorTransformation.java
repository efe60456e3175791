/*
 * Applies the colour filter that the process mode selects, through FilterApplier, and passes
 * bitmaps in NO_FILTER mode through untouched. The ID followed by the mode's value keys both
 * hashCode and the disk cache digest. equals compares modes with ==.
 */
package com.zc.core.glide.picture;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.norletia.base.model.ProcessModeType;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zc.core.process.FilterApplier;

import java.security.MessageDigest;

import org.norletia.common.util.util.Logger;

public class PictureColorTransformation extends BitmapTransformation {
    private ProcessModeType processMode ;

    public PictureColorTransformation(ProcessModeType colorMode) {
        this.processMode = colorMode;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {


        // NO_FILTER returns the source itself, so no filter pass runs and no new bitmap is
        // produced.
        if(processMode == ProcessModeType.NO_FILTER){
            return source;
        }
        Logger.log(ID, "transform: ", processMode);
        Bitmap bitmap = FilterApplier.applyFilter(processMode.getValue(), source);
        return bitmap;
    }


    /**
     * The text is the same as ColorTransformation's ID, and so is the key format, so two of these
     * with equal modes yield identical disk cache keys.
     */
    public static final String ID = "ColorTransformation";

    @Override
    public int hashCode() {
        return (ID+processMode.getValue()).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PictureColorTransformation && ((PictureColorTransformation) o).processMode == processMode;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID+processMode.getValue()).getBytes(CHARSET));
    }
}
