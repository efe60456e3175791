package com.norletia.camera.utils;

import android.content.Context;

import java.io.File;

public class CameraFileCacheUtil {

    /**
     * A JPEG file named name in the app's cache directory.
     */
    public static File getCacheImageFile(Context context, String name) {
        return new File(context.getCacheDir(), name + ".jpg");
    }
}
