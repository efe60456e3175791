/*
 * Opens the Matisse image picker from an Activity, limited to JPEG and PNG and up to 60
 * selections, and lets the caller recognise the reply by its request code.
 */
package com.norletia.ilens.react.utils;

import android.app.Activity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.Matisse;

import java.util.HashSet;
import java.util.Set;

public class AlbumeUtils {
    public static final int IMAGE_PICKER_CODE = 10009;
    public static void start(Activity mActivity, int CODE){
        Set<MimeType> mimeTypes = new HashSet<>();
        mimeTypes.add(MimeType.JPEG);
        mimeTypes.add(MimeType.PNG);
        Matisse.from(mActivity)
                .choose(mimeTypes)
                .b(true)
                .e(true)
                .maxSelectable(60)
                .restrictOrientation(-1)
                .thumbnailScale(0.5f)
                .imageEngine(new GlideEngine())
                .f(true)
                .forResult(CODE);
    }

    /**
     * This only matches when start was given IMAGE_PICKER_CODE; a reply for any other code passed
     * to start is not recognised here.
     */
    public static boolean isAlbumeCode(int requestCode){
        return IMAGE_PICKER_CODE==requestCode;
    }
}
