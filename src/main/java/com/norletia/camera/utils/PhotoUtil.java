package com.norletia.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.microsoft.ai.b;
import com.microsoft.ai.c;

public class PhotoUtil {
    public static final String TAG = "PhotoUtil";

    public static void cleanUpBitmap(Context context, int key, Bitmap src, PhotoProcessMode mode) {

        b processor = c.a(context, key);
        processor.b(src, processor.a(mode));
    }


    public static Bitmap cropImg(Context context, int key, Bitmap src, CroppingQuad quad) {
        b processor = c.a(context,key);
        // The no-argument b() call runs before a(src, quad); keep that order.
        processor.b();
        return processor.a(src,quad);
    }


    /**
     * Always returns a one-element array, using fixed key 1 and argument 2.
     */
    public static CroppingQuad[] getCroppingQuad2(Context context, Bitmap src) {

        b processor = c.a(context ,1);
        return new CroppingQuad[]{processor.a(src ,2)};

    }

}
