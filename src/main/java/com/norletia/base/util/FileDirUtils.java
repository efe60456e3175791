package com.norletia.base.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileDirUtils {

    public static final String IMG_DIR = "img";

    public static final String OCR_IMG_DIR = "ocr_img";

    public static final String OFFICE_DIR = "office";

    public static final String CARD_DIR = "card";

    public static final String LOG_DIR = "logs";

    public static final String SHARE_DIR = "share";

    public static final String COMPRESSION_DIR = "compression";

    public static final String GLIDE_DIR = "glide";

    /**
     * SOURCE retention: dropped at compile time, so it is not visible at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    /**
     * Prefers external storage and falls back to internal, creating the directory if missing.
     */
    public static File getDiskCacheDir(Context context, String cacheDirName) {
        // Try the external cache dir first, otherwise use the internal dir
        File cacheDir = getExternalCacheDir(context, cacheDirName);
        if (cacheDir == null) {
            cacheDir = getInternalCacheDir(context, cacheDirName);
        }

        // Create the directory if it doesn't exist yet
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * 获取存储在Files下的目录，
     */
    public static File getFilesSubDir(Context context, String cacheDirName) {
        // mkdir creates just this one level; that is enough because getFilesDir supplies the
        // parent. A nested name such as "a/b" is not created.
        File dir = new File(context.getFilesDir(), cacheDirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Get the external app cache directory.
     * <p>
     * 获取 缓存路径，如果有SD卡，在外部缓存中查找
     * Returns null when external storage isn't mounted.
     */
    public static File getExternalCacheDir(Context context, String cacheDirName) {
        File dir = null;
        // Returns null when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty name gives the external cache root; a name gives a subfolder of the
            // external files dir, not the cache.
            if (TextUtils.isEmpty(cacheDirName)) {
                dir = context.getExternalCacheDir();
            } else {
                dir = context.getExternalFilesDir(cacheDirName);
            }
            if (dir == null) {
                // Fallback path built by hand under Android/data/<package>/cache.
                dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + cacheDirName);
            }
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Get the internal app cache directory.
     * <p>
     * Without a directory name the cache dir is returned, otherwise a sub dir of the files dir.
     */
    public static File getInternalCacheDir(Context context, String cacheDirName) {
        File dir = null;
        // An empty name gives the cache dir; a name gives a subfolder of the files dir, which is
        // not created here.
        if (TextUtils.isEmpty(cacheDirName)) {
            dir = context.getCacheDir();
        } else {
            dir = new File(context.getFilesDir(), cacheDirName);
        }
        return dir;
    }

    public static File getImgFile(Context context, String fileName) {
        // Uses external storage when mounted, otherwise the internal files dir.
        File cacheDir = FileDirUtils.getDiskCacheDir(context, IMG_DIR);
        String path = cacheDir.getAbsolutePath() + "/" + fileName;
        return new File(path);
    }

}
