/*
 * Turns local files into URIs that other apps can read. Single files get a FileProvider URI on
 * Android 7.0 and later and a file URI before that. Images for multi-image shares are re-encoded
 * as JPEG copies inserted into the shared image collection, with a media-store lookup as fallback.
 * A key-value store named by CACHE_NAME maps absolute paths to inserted content URIs, so repeated
 * getImageContentUri calls reuse an inserted URI.
 */
package com.zc.core.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.FileDirUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.KeyValueStore;
import org.norletia.common.util.util.Logger;

public class ShareFiles {

    public static final String CACHE_NAME = "SHARE_URI_CACHE";

    private static final String TAG = "ShareUtils";

    /**
     * 通过文件路径获取文件uri.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();

        Uri uri = KeyValueStore.getInstance(CACHE_NAME).getParcelable(filePath, Uri.CREATOR);
        if (uri != null) {
            Logger.debug(TAG, "getImageContentUri: cache", uri);
            return uri;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                try {
                    // No row and the file exists: the bitmap is re-encoded as a JPEG at quality
                    // 100 into a new media row, so the shared item is a copy, not the original
                    // file. Its URI is cached under the path.
                    Bitmap bitmap = BitmapUtils.decodeBitmap(imageFile.getAbsolutePath());
                    if (bitmap == null) {
                        return null;
                    }
                    ContentResolver contentResolver  = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri uri1 = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    OutputStream outputStream = contentResolver.openOutputStream(uri1);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    KeyValueStore.getInstance(CACHE_NAME).put(filePath, uri1);
                    return uri1;
                } catch (IOException e) {
                    // A decode failure, a write error and a missing file all return null, which
                    // addFileUri skips.
                    return null;
                }
            } else {
                return null;
            }
        }
    }


    /**
     * 获取分享文件
     */
    static File getShareFile(String fileName) {
        return new File(FileDirUtils.getDiskCacheDir(AppUtil.getAppContext(), "share"), fileName);
    }



    /**
     * Each call inserts a new media row, with no caching; null is returned when writing the JPEG
     * throws.
     */
    public static Uri insertBitmap(Context mContext, Bitmap bitmap) throws FileNotFoundException {
        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream outputStream = contentResolver.openOutputStream(uri);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            return null;
        }
        return uri;
    }


    /**
     * 多图用的list.
     */
    public static ArrayList<Uri> toUriList(List<File> imageFiles) throws Exception {
        ArrayList<Uri> uriList = new ArrayList<>();
        // Output order follows the input. Each file first goes through decode-and-insert, and only
        // when that yields nothing does the media-store path run. Example: three files, where the
        // second can't be decoded and has no media row, give a two-item list on Android 7.0 and
        // later.
        for (File imageFile : imageFiles) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(imageFile.getAbsolutePath());
            if (bitmap != null) {
                Uri uri = insertBitmap(AppUtil.getAppContext(), bitmap);
                if (uri != null) {
                    uriList.add(uri);
                    continue;
                }
            }

            addFileUri(uriList, imageFile.getAbsolutePath());
        }
        return uriList;
    }

    private static void addFileUri(ArrayList<Uri> uriList, String s) {
        File file = new File(s);
        // 7.0以上通过媒体库获取content uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = getImageContentUri(AppUtil.getAppContext(), file);
            if (uri != null) {
                uriList.add(uri);
            }
        }else{
            Uri uri = Uri.fromFile(file);
            uriList.add(uri);
        }
    }


    /**
     * 获取文件的uri.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri = null;
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared by the app. getUriForFile throws IllegalArgumentException for files
                // outside that provider's configured paths.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        return uri;
    }
}
