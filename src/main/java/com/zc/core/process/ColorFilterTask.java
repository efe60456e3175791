/*
 * Applies the color filter chosen by the builder's process mode to the task bitmap, saves the
 * filtered image to a file and returns both as a BitmapResult. With NO_FILTER the input passes
 * through unchanged.
 */
package com.zc.core.process;

import android.graphics.Bitmap;
import android.util.Log;

import com.norletia.base.model.ProcessModeType;
import com.norletia.base.util.BitmapUtils;
import com.zc.core.mo.BitmapResult;

public class ColorFilterTask extends FilterTask {

    @Override
    public BitmapResult call() throws Exception {
        return process();
    }

    public BitmapResult process() throws Exception {
        if (options.processMode == ProcessModeType.NO_FILTER) {
            // No filtering means no new file either; the path and bitmap given to setup are
            // returned as they are.
            return createResult(path, bitmap);
        }
        // loadBitmap decodes from path only when setup received no bitmap.
        bitmap = FilterApplier.applyFilter(options.processMode.getValue(), loadBitmap());
        if(bitmap == null){
            Log.e("ColorFilter","null");
        }
        path = BitmapUtils.saveBitmap(bitmap);
        return createResult(path, bitmap);
    }

    private BitmapResult createResult(String path, Bitmap bitmap) throws Exception {
        return new BitmapResult(options.picture, bitmap, path, options.sourceType);
    }

    @Override
    public boolean shouldApply() {
        return true;
    }
}
