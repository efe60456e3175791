/*
 * Singleton that supplies a picture in its various forms: the OCR bitmap, the original bitmap with
 * EXIF rotation applied, the cropped and filtered preview, and the unfiltered processed file. Most
 * accessors return Callables so callers choose the thread; loadBitmap instead runs the OCR
 * callable inside an RxJava Observable. Each source comes from a local path when one is set,
 * otherwise it is downloaded from its URL. A download's location is written back onto the Picture,
 * posted on the EventBus as a PathEvent, or both. Failures surface as exceptions;
 * PictureImgException carries a code and a localized message.
 */
package com.zc.core.glide.picture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.ImageDownloadUtil;
import com.norletia.base.util.RxSchedulers;
import com.zc.core.R;
import com.zc.core.mo.BitmapResult;
import com.zc.core.process.ImageProcessTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;

public class PictureImgProvide {

    private static final String TAG = "PictureImgEnge";
    /**
     * Generic failure code; PictureCardFetcher reports it when no rendered file exists.
     */
    public static final int CODE_FAILED = -1;
    /**
     * Thrown by getOcrBitmap when the picture has neither an OCR path nor an OCR URL.
     */
    public static final int CODE_REMOVED = 1;

    private PictureImgProvide() {
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, which creates exactly
     * one instance even when several threads call at once.
     */
    static class SingletonHolder {
        static final PictureImgProvide INSTANCE = new PictureImgProvide();
    }

    public static PictureImgProvide getInstance() {
        return PictureImgProvide.SingletonHolder.INSTANCE;
    }

    public void loadBitmap(Picture pictureGo, BaseObserver<Bitmap> baseObserver) {

        // Emits one bitmap and completes, or signals an error; threading comes from
        // RxSchedulers.singleSchedulers.
        Observable.<Bitmap>create(emitter -> emitBitmap(pictureGo, emitter))
                .compose(RxSchedulers.singleSchedulers())
                .subscribe(baseObserver);
    }

    private void emitBitmap(Picture pictureGo, ObservableEmitter emitter) throws Exception {
        try {
            Callable<Bitmap> ocrBitmap = getOcrBitmapCallable(pictureGo);
            emitter.onNext(ocrBitmap.call());
            emitter.onComplete();
        } catch (Exception e) {
            // Routes every failure, including PictureImgException, to the observer's onError
            // instead of letting it escape the create lambda.
            emitter.onError(e);
        }
    }

    public Callable<File> getPreviewFileCallable(Picture picture) {
        return () -> previewFile(picture);
    }

    private File previewFile(Picture picture) throws Exception {
        File previewFile;
        // With a signature, its stored preview path is used without reprocessing. Without one, the
        // full crop pipeline runs synchronously to produce the file.
        if (picture.getPictureSignature() != null) {
            previewFile = new File(picture.getPictureSignature().getPreviewPath());
        } else {
            previewFile = new File(getCropBitmapCallable(picture).call().getPath());
        }
        return previewFile;
    }

    public Callable<Bitmap> getOcrBitmapCallable(Picture pictureGo) {
        return () -> getOcrBitmap(pictureGo);
    }

    private static Bitmap getOcrBitmap(Picture pictureGo) throws Exception {
        Bitmap sourceBitmap;
        // A local path takes priority over a URL: a picture with both decodes the path and never
        // downloads.
        if (!TextUtils.isEmpty(pictureGo.getOcrImgPath())) {
            sourceBitmap = BitmapUtils.decodeBitmap(pictureGo.getOcrImgPath());
        } else if (!TextUtils.isEmpty(pictureGo.getOcrImgUrl())) {
            sourceBitmap = ImageDownloadUtil.downloadBitmap(pictureGo.getOcrImgUrl());
            // Saving the download and recording its path on this Picture object lets a later call
            // on the same object read locally instead of downloading again.
            pictureGo.setOcrImgPath(BitmapUtils.saveBitmap(sourceBitmap));
        } else {
            Logger.log(TAG, "getOcrBitmap: ", pictureGo.getOcrImgPath());
            // Neither a path nor a URL is present, so this throws CODE_REMOVED with the
            // img_removed message.
            throw new PictureImgException(CODE_REMOVED, R.string.img_removed);
        }
        return sourceBitmap;
    }


    public Callable<BitmapResult> getCropBitmapCallable(Picture pictureGo) {
        return () -> getCropBitmap(pictureGo);
    }

    private static BitmapResult getCropBitmap(Picture pictureGo) throws Exception {
        BitmapResult bitmap;
        Logger.log(TAG, "getCropBitmap: ", pictureGo.getId());
        // Forces processing with the picture's own process mode, so the result includes its colour
        // filter.
        bitmap = new ImageProcessTask.ProcessBuilder()
                .setForceProcess(true)
                .setPicture(pictureGo)
                .setProcessMode(pictureGo.getProcessMode())
                .execute();
        return bitmap;
    }


    public Callable<Bitmap> getOrgBitmapCallable(Picture pictureGo) {
        return () -> getOrgBitmap(pictureGo);
    }

    private Bitmap getOrgBitmap(Picture pictureGo) throws Exception {

        Bitmap sourceBitmap = null;
        if (!TextUtils.isEmpty(pictureGo.getOrgImgPath())) {

            sourceBitmap = BitmapUtils.decodeBitmap(pictureGo.getOrgImgPath());
            // EXIF rotation is read only for local files; a downloaded bitmap is returned as
            // decoded.
            int degrees = readExifRotation(pictureGo.getOrgImgPath());
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // For example, ROTATE_90 applied to a 4000x3000 photo yields a 3000x4000 bitmap.
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            }
        } else if (!TextUtils.isEmpty(pictureGo.getOrgImgUrl())) {
            Logger.log("IMG", "getOrgBitmap: ", pictureGo.getOrgImgUrl());
            sourceBitmap = ImageDownloadUtil.downloadBitmap(pictureGo.getOrgImgUrl());
            String path = BitmapUtils.saveBitmap(sourceBitmap);
            // Posts the new path as an ORG PathEvent for subscribers, then updates this Picture so
            // later calls use the local file.
            EventBus.getDefault().post(new Event.PathEvent(pictureGo.getId(), path, Event.PathType.ORG));
            pictureGo.setOrgImgPath(path);
        }


        // Null when neither an original path nor an original URL is set.
        return sourceBitmap;
    }

    public int readExifRotation(String filepath) throws IOException {

        ExifInterface exifInterface = new ExifInterface(filepath);
        // A missing tag reads as ORIENTATION_NORMAL. That value, and any other orientation not
        // listed below, such as the flipped ones, gives 0 degrees.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
        }
        return degree;
    }


    public Callable<File> getProcessedFileCallable(Picture picture) {
        return () -> getProcessedFile(picture);
    }

    private static File getProcessedFile(Picture picture) throws Exception {
        // Same pipeline as getCropBitmap, but with NO_FILTER, so the file holds the cropped image
        // without a colour filter.
        BitmapResult crop = new ImageProcessTask.ProcessBuilder()
                .setForceProcess(true)
                .setPicture(picture)
                .setProcessMode(ProcessModeType.NO_FILTER)
                .execute();
        File file = new File(crop.getPath());
        return file;
    }

    public Callable<File> getOrgFileCallable(Picture picture) {
        return () -> getOrgImgFile(picture);
    }

    private static File getOrgImgFile(Picture picture) throws Exception {

        File file = null;
        if (!TextUtils.isEmpty(picture.getOrgImgPath())) {
            file = new File(picture.getOrgImgPath());
        } else if (!TextUtils.isEmpty(picture.getOrgImgUrl())) {
            Logger.log("IMG", "getOrgFile: ", picture.getOrgImgUrl());
            file = ImageDownloadUtil.loadImageFile(picture.getOrgImgUrl());
            // Unlike getOrgBitmap, this leaves the Picture's path unchanged and only posts the
            // event.
            EventBus.getDefault().post(new Event.PathEvent(picture.getId(), file.getAbsolutePath(), Event.PathType.ORG));
        }

        return file;
    }


    public Callable<File> getOcrFileCallable(Picture picture) {
        return () -> getOcrFile(picture);
    }

    private static File getOcrFile(Picture picture) throws Exception {
        File file = null;
        if (!TextUtils.isEmpty(picture.getOcrImgPath())) {

            file = new File(picture.getOcrImgPath());
        } else if (!TextUtils.isEmpty(picture.getOcrImgUrl())) {
            file = ImageDownloadUtil.loadImageFile(picture.getOcrImgUrl());
            EventBus.getDefault().post(new Event.PathEvent(picture.getId(), file.getAbsolutePath(), Event.PathType.OCR));
        } else {
            Logger.log(TAG, "getOcrFile: ", picture.getOcrImgPath());
        }
        // Null when neither an OCR path nor an OCR URL is set; this case is only logged, whereas
        // getOcrBitmap throws.
        return file;
    }

    /**
     * Unchecked, so Callables and Rx code can throw it without declaring it. The code field
     * carries CODE_FAILED or CODE_REMOVED.
     */
    public static class PictureImgException extends RuntimeException {

        public int code;
        public String msg;

        public PictureImgException(int code, @StringRes int res) {
            this.code = code;
            // The message is resolved at construction from the application context, which must
            // therefore already be available.
            this.msg = AppUtil.getAppContext().getString(res);
        }
    }
}
