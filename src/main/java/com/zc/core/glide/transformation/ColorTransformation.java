/*
 * Applies FilterApplier's filter for the given process mode to each bitmap, leaving bitmaps in
 * NO_FILTER mode untouched. Only the mode decides equality, hashCode and the disk cache key, so
 * loads that differ in mode are cached separately.
 */
package com.zc.core.glide.transformation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.norletia.base.model.ProcessModeType;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zc.core.process.FilterApplier;

import java.security.MessageDigest;

import org.norletia.common.util.util.Logger;

public class ColorTransformation extends BitmapTransformation {
    private ProcessModeType processMode ;
    /**
     * Prefix for hashCode and the cache key: a mode value v gives "ColorTransformation" followed
     * by v.
     */
    public static final String ID = "ColorTransformation";

    public ColorTransformation(ProcessModeType processMode) {
        this.processMode = processMode;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {

        // Returning the source itself skips the filter pass and any new allocation.
        if(processMode == ProcessModeType.NO_FILTER){
            return source;
        }
        Logger.log(ID, "transform: ", processMode);

        Bitmap bitmap = FilterApplier.applyFilter(processMode.getValue(), source);
        return bitmap;
    }

    @Override
    public int hashCode() {
        return (ID+processMode.getValue()).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on the mode alone, matching hashCode and the cache key, which are also
        // derived only from the mode.
        return o instanceof ColorTransformation && ((ColorTransformation) o).processMode == processMode;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID+processMode.getValue()).getBytes(CHARSET));
    }
}
