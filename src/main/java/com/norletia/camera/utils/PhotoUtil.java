/*
 * Static wrappers that build a PhotoProcessor from the factory with a context and integer key,
 * then filter a bitmap, crop it to a quad, or detect one cropping quad. Each call creates its own
 * processor, and nothing is kept between calls.
 */
package com.norletia.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.microsoft.ai.PhotoProcessor;
import com.microsoft.ai.PhotoProcessorFactory;

public class PhotoUtil {
    public static final String TAG = "PhotoUtil";

    public static void cleanUpBitmap(Context context, int key, Bitmap src, PhotoProcessMode mode) {

        PhotoProcessor processor = PhotoProcessorFactory.create(context, key);
        // The filter is looked up on the same processor that applies it; nothing is returned, so
        // callers see only what applyFilter does to src.
        processor.applyFilter(src, processor.getFilter(mode));
    }


    public static Bitmap cropImg(Context context, int key, Bitmap src, CroppingQuad quad) {
        PhotoProcessor processor = PhotoProcessorFactory.create(context,key);
        // init() runs before crop(src, quad); keep that order.
        processor.init();
        return processor.crop(src,quad);
    }


    public static CroppingQuad[] getCroppingQuad2(Context context, Bitmap src) {

        PhotoProcessor processor = PhotoProcessorFactory.create(context ,1);
        // Key 1 and detection argument 2 are fixed here, and the single detected quad is wrapped
        // in a one-element array.
        return new CroppingQuad[]{processor.detectCroppingQuad(src ,2)};

    }

}
