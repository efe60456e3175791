/*
 * Base for the steps run one after another by ImageProcessTask.applyFilters. Each step is given
 * the shared builder and the previous step's bitmap and path through setup, then asked shouldApply
 * before call runs it.
 */
package com.zc.core.process;

import android.graphics.Bitmap;

import com.norletia.base.util.BitmapUtils;
import com.zc.core.mo.BitmapResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * 图片滤镜处理类
 */

public abstract class FilterTask implements Callable<BitmapResult> {

    public final static String TAG = "PicFilter";
    protected ImageProcessTask.ProcessBuilder options;
    protected String path;
    protected Bitmap bitmap;

    public void setup(ImageProcessTask.ProcessBuilder options, Bitmap bitmap, String path) {
        this.path = path;
        this.options = options;
        this.bitmap = bitmap;
    }


    public Bitmap loadBitmap() throws ExecutionException, InterruptedException {
        // A bitmap passed to setup wins; the file at path is decoded only when none was given, and
        // that decode is kept for later calls.
        if(this.bitmap != null){
            return this.bitmap;
        }
        this.bitmap = BitmapUtils.decodeBitmapDirect(path);
        return this.bitmap;
    }


    public abstract boolean shouldApply();


}
