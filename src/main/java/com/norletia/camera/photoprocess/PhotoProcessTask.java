/*
 * Turns a captured photo or a given bitmap into a cropped, optionally filtered result on an
 * AsyncTask worker thread. doInBackground passes the first ProcessParam to photoProcessImageSync,
 * which can also be called directly. onPostExecute then reports the result to the callback on the
 * main thread, with null meaning failure. For raw photo bytes, it decodes, rotates and saves the
 * original as a JPEG in the cache before any cropping.
 */
package com.norletia.camera.photoprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.norletia.camera.listener.PhotoProcessTaskCallBack;
import com.norletia.camera.utils.AUtils;
import com.norletia.camera.utils.CameraFileCacheUtil;
import com.norletia.camera.utils.ImageUtils;
import com.microsoft.ai.PhotoProcessor;
import com.microsoft.ai.PhotoProcessorFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoProcessTask
        extends AsyncTask<ProcessParam, Void, ProcessResult> {

    private Context context;
    /**
     * Passed to PhotoProcessorFactory to choose the processor.
     */
    private int processorType = 1;
    private PhotoProcessTaskCallBack callback;

    public PhotoProcessTask(Context context, int processorType, PhotoProcessTaskCallBack callBack) {
        this.context = context;
        this.processorType = processorType;
        this.callback = callBack;
    }

    protected ProcessResult processInBackground(ProcessParam... params) {
        // Only the first parameter is used; any others are ignored.
        ProcessParam param = params[0];
        return photoProcessImageSync(context, processorType, param);
    }

    /**
     * Returns null when the photo can't be decoded, rotating it runs out of memory, or the original
     * can't be saved to the cache. Either data
     * or bitmap must be set, or getWidth below throws.
     */
    public static ProcessResult photoProcessImageSync(Context context, int processorType, ProcessParam param) {
        ProcessResult result = new ProcessResult();
        PhotoProcessor processor = PhotoProcessorFactory.create(context,processorType);
        Bitmap bitmap = param.bitmap;
        if (param.data != null) {
            // Byte data takes priority over param.bitmap, which is replaced by the decoded image.
            bitmap = BitmapFactory.decodeByteArray(param.data, 0, param.data.length);
            try {
                if (param.rotation != 0) {
                    bitmap = ImageUtils.adjustPhotoRotation(bitmap, param.rotation, true);
                }

            } catch (OutOfMemoryError e) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
            // The name includes System.nanoTime, so each capture gets its own file; it is saved at
            // JPEG quality 100.
            File orgPhotoFile = CameraFileCacheUtil.getCacheImageFile(AUtils.getApp(), "org_" + System.nanoTime());
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(orgPhotoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                // flush and close run in finally so the stream is released even on failure; close
                // errors are only printed.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Without auto-crop, the method returns early with only orgPath and a detected quad;
            // cropBitmap, width and height stay unset.
            if (!param.isAutoCrop) {
                Log.e("PhotoProcessTask", "拍照返回");
                result.orgPath = orgPhotoFile.getPath();
                result.croppingQuad = processor.detectCroppingQuad(bitmap,2);
                return result;
            } else {
                result.orgPath = orgPhotoFile.getPath();
            }
        } else if (bitmap != null && param.rotation != 0) {
            // Bitmap input is only rotated here; no copy of it is saved.
            bitmap = ImageUtils.adjustPhotoRotation(bitmap, param.rotation, false);
        }
        PhotoProcessMode photoProcessMode = param.photoProcessMode;
        float[] croppingCurve = param.croppingCurve;
        CroppingQuad croppingQuad = param.croppingQuad;
        // Without a quad, the bitmap goes out uncropped and unfiltered.
        if (croppingQuad != null) {
            Log.e("PhotoProcessTask", "cropping cord not null");
            bitmap = processor.crop(bitmap, croppingQuad);
            // PHOTO and NOFILTER keep the cropped image as is; other modes pass it to applyFilter
            // with their filter.
            if (photoProcessMode != PhotoProcessMode.PHOTO && photoProcessMode != PhotoProcessMode.NOFILTER) {
                processor.applyFilter(bitmap, processor.getFilter(photoProcessMode));
            }
        } else {
            Log.e("PhotoProcessTask", "cropping cord null");
        }

        result.croppingQuad = croppingQuad;
        result.croppingCurve = croppingCurve;
        // Width and height describe the final, possibly cropped bitmap, not the original.
        result.width = bitmap.getWidth();
        result.height = bitmap.getHeight();
        result.cropBitmap = bitmap;

        return result;
    }

    /**
     * Runs on the main thread; a null result from the worker becomes onProcessFail.
     */
    protected void finishProcess(ProcessResult result) {
        super.onPostExecute(result);
        if (result != null) {
            callback.onProcessSuccess(result);
        } else {
            callback.onProcessFail();
        }
    }

    @Override
    protected ProcessResult doInBackground(ProcessParam... processParams) {
        return processInBackground(processParams);
    }

    @Override
    protected void onPostExecute(ProcessResult processResult) {
        finishProcess(processResult);
    }
}
