/*
 * Adds a bitmap to the shared image collection through a ContentResolver, with a title from
 * DocumentSessionManager and a description from AppInfoUtils. insertImageFromPath decodes a file
 * at full size, hands it to insertImage, and turns an OutOfMemoryError into a null result.
 * insertImage creates the MediaStore row first and then streams the JPEG into it. It deletes the
 * row again when there is nothing to write or the write fails, so callers get a Uri only for a row
 * that holds image data.
 */
package com.norletia.base.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.norletia.base.naming.DocumentSessionManager;

import org.norletia.common.util.util.AppInfoUtils;
import org.norletia.common.util.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreUtils {

    //类目名称
    private final static String LOG_TAG = "CapturePhotoUtils";

    //插入图片
    public static Uri insertImageFromPath(ContentResolver resolver, String path) {
        try {
            return insertImage(resolver, BitmapUtils.decodeBitmap(path));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Uri insertImage(ContentResolver resolver, Bitmap imageBitmap) {
        String title = DocumentSessionManager.getInstance().getDisplayTitle();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, DocumentSessionManager.getInstance().getDocumentTitle());
        values.put(MediaStore.Images.Media.DESCRIPTION, AppInfoUtils.getDescription());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Add the date meta data
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // DATE_ADDED above is stored in seconds, hence the division by 1000, while DATE_TAKEN is
        // in milliseconds.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        Uri result = null;
        try {
            url = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (imageBitmap != null) {
                OutputStream imageOut = resolver.openOutputStream(url);
                try {
                    // The stream is closed in finally, so it is released even when compress
                    // throws; the outer catch then deletes the half-written row.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                } finally {
                    imageOut.close();
                }
                result = url;
            } else {
                Logger.log(LOG_TAG, "insertImage: ");
                resolver.delete(url, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (url != null)
                resolver.delete(url, null, null);
        }
        return result;
    }


    private static Bitmap createThumbnail(ContentResolver resolver, Bitmap bitmap, long origId, float widthF, float heightF, int kind) {
        Matrix matrix = new Matrix();
        // Scales each axis on its own to exactly widthF x heightF, so the aspect ratio can change:
        // 400x300 to 100x100 uses factors 0.25 and about 0.333.
        matrix.setScale(widthF / bitmap.getWidth(), heightF / bitmap.getHeight());
        Bitmap miniThumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        // origId is narrowed to int for the IMAGE_ID column. The thumbnail bitmap is returned only
        // after its JPEG has been written to the new row, and null is returned on an I/O failure.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) origId);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, miniThumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, miniThumb.getWidth());
        Uri url = resolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = resolver.openOutputStream(url);
            miniThumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return miniThumb;
        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }
    }


}
