/*
 * Resolves image urls to local files and remembers each url's absolute path in KeyValueStore so
 * later calls can skip the download. getImageFile downloads through a Glide download-only request.
 * loadImageFile and downloadBitmap use FileDownloader.saveToDirectory, and downloadBitmap decodes
 * the result with BitmapUtils.
 */
package com.norletia.base.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import org.norletia.common.util.util.KeyValueStore;
import org.norletia.common.util.util.Logger;

import java.io.File;

public class ImageDownloadUtil {

    private static final String TAG = "ImageDownloadUtil";

    public final static String DOWNLOAD_FOLDER = "DOWNLOAD";

    public static String getImageFile(String url) throws Exception {
        Logger.log(TAG, "save: ");
        // A cached path is returned without checking that the file still exists, unlike
        // loadImageFile.
        String imgCache = KeyValueStore.getInstance().getString(url);

        if (!TextUtils.isEmpty(imgCache)) {
            return imgCache;
        }

        // submit().get() blocks the calling thread until Glide returns the downloaded file.
        File file = Glide.with(AppUtil.getAppContext()).downloadOnly()
                .load(url)
                .submit().get();

        try {
            KeyValueStore.getInstance().put(url, file.getAbsolutePath());
            Logger.log(TAG, "save: ", file.getAbsolutePath());
        } catch (Exception e) {
            throw e;
        }
        return file.getAbsolutePath();
    }

    public static Bitmap downloadBitmap(String url) throws Exception  {
        Logger.log(TAG, "downloadImg: ", url);

        return BitmapUtils.decodeBitmap(loadImageFile(url).getAbsolutePath());
    }


    /**
     * A cached path is reused only while its file exists. Otherwise the image is downloaded again
     * into the "img" disk cache directory and the cached url-to-path entry is overwritten.
     */
    public static File loadImageFile(String url) throws Exception {
        Logger.log(TAG, "downloadImg: ", url);
        String imgCache = KeyValueStore.getInstance().getString(url);
        if (!TextUtils.isEmpty(imgCache)) {
            File file = new File(imgCache);
            if (file.exists()) {
                return file;
            }
        }
        File imgDir = FileDirUtils.getDiskCacheDir(AppUtil.getAppContext(), "img");
        // Blocks on the network request. The file is named after the url's last segment inside the
        // img cache directory.
        File targetFile = FileDownloader.getInstance().saveToDirectory(url, imgDir);
        KeyValueStore.getInstance().put(url, targetFile.getAbsolutePath());
        return targetFile;
    }
}
