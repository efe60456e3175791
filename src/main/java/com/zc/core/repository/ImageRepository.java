/*
 * Wraps image work in RxJava sources: decoding a bitmap from a path, finding cropping quads,
 * adding cropped pictures to the media store, rendering a view to a bitmap, and writing bitmaps to
 * the gallery or to app storage. Each public Observable method hands its work to a private static
 * emitter method through Observable.create. Nothing runs until someone subscribes, and the work
 * then runs on the scheduler the subscriber picks. An exception thrown inside these emitter
 * methods reaches the subscriber as onError. saveBitmapToFile is the one blocking call that
 * returns its result directly.
 */
package com.zc.core.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.PhotoResultData;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.FileDirUtils;
import com.norletia.base.util.MediaStoreUtils;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.utils.PhotoUtil;
import com.zc.core.ImageLoader;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class ImageRepository extends BaseRepository {
    public Observable<Bitmap> loadBitmap(String url) {
        return Observable.create(emitter -> loadBitmapInto(url, emitter));
    }

    /**
     * isDisposed is checked before both onNext and onError, so a subscriber that has already gone
     * gets nothing; a decode failure is caught here rather than thrown.
     */
    private static void loadBitmapInto(String url, ObservableEmitter<Bitmap> emitter) throws Exception {
        try {
            Bitmap bitmap = BitmapUtils.decodeBitmap(url);
            if (!emitter.isDisposed()) {
                emitter.onNext(bitmap);
            }
        } catch (Throwable throwable) {
            if (!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }

    public Observable<CroppingQuad> detectCroppingQuad(Bitmap bitmap) {
        return Observable.create(emitter -> emitCroppingQuad(bitmap, emitter));
    }

    private static void emitCroppingQuad(Bitmap bitmap, ObservableEmitter<CroppingQuad> emitter) throws Exception {
        // 使用第1个结果
        CroppingQuad quad = PhotoUtil.getCroppingQuad2(AppUtil.getAppContext(), bitmap)[0];
        emitter.onNext(quad);
    }

    public ObservableSource<CroppingQuad[]> detectCroppingQuads(Bitmap bitmap, CroppingQuad lastDetectedQuad) {
        return Observable.create(emitter -> emitCroppingQuads(bitmap, emitter));
    }

    private static void emitCroppingQuads(Bitmap bitmap, ObservableEmitter<CroppingQuad[]> emitter) throws Exception {
        CroppingQuad[] quads = PhotoUtil.getCroppingQuad2(AppUtil.getAppContext(), bitmap);
        emitter.onNext(quads);
    }

    public Observable<Boolean> verifyPicturesSaved(ContentResolver resolver, List<Picture> pictures) {
        return Observable.create(emitter -> emitVerification(pictures, resolver, emitter));
    }

    private static void emitVerification(List<Picture> pictures, ContentResolver resolver, ObservableEmitter<Boolean> emitter) throws Exception {
        boolean allExists = true;
        // Blocks on the loader's future to get each picture's cropped file. The first picture
        // whose media-store insert returns null ends the loop with false. True is emitted only
        // when every insert succeeded, which includes an empty list.
        for (Picture picture : pictures) {
            File croppedFile = ImageLoader.with(AppUtil.getAppContext()).asFile().load(
                    PictureLoadMo.create(picture, PictureLoadType.CROP)).submit().get();
            // 导入到媒体库
            Uri insertUri = MediaStoreUtils.insertImageFromPath(resolver, croppedFile.getAbsolutePath());
            if (insertUri == null) {
                emitter.onNext(false);
                return;
            }
        }

        emitter.onNext(allExists);
    }

    public Observable<Bitmap> captureView(View view) {
        return Observable.create(emitter -> emitViewCapture(view, emitter));
    }

    private static void emitViewCapture(View view, ObservableEmitter<Bitmap> emitter) throws Exception {
        // Sizes the bitmap to the view's current width and height, so the view must already be
        // laid out. ARGB_4444 stores 2 bytes per pixel, so a 1080x1920 view takes about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offset puts the currently visible part of the view at
        // the bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        if (!emitter.isDisposed()) {
            emitter.onNext(bitmap);
        }
    }

    public Observable<Uri> saveBitmapToGallery(Context context, Bitmap bitmap) {
        return Observable.create(emitter -> emitSavedUri(context, bitmap, emitter));
    }

    private static void emitSavedUri(Context context, Bitmap bitmap, ObservableEmitter<Uri> emitter) throws Exception {
        Uri uri = MediaStoreUtils.insertImage(context.getContentResolver(), bitmap);
        if (!emitter.isDisposed()) {
            emitter.onNext(uri);
        }
    }

    /**
     * Writes a quality-100 JPEG with a random UUID name under the img files subdirectory, so names
     * do not clash in practice, and returns its absolute path; the stream is flushed and closed in
     * finally even if compress throws.
     */
    public String saveBitmapToFile(Bitmap bitmap) throws IOException {
        File toDir = FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), "img");
        final File file = new File(toDir, UUID.randomUUID() + ".jpeg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return file.getAbsolutePath();
        } finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
    }

    /**
     * A null or empty path returns false before any File is built.
     */
    private boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }

        return false;
    }

    public Observable<PhotoResultData> attachCropPath(Bitmap bitmap, PhotoResultData resultData) {
        return Observable.create(emitter -> emitCropPath(bitmap, resultData, emitter));
    }

    private static void emitCropPath(Bitmap bitmap, PhotoResultData resultData, ObservableEmitter<PhotoResultData> emitter) throws Exception {
        // Changes the caller's resultData in place and emits that same instance, so every other
        // holder of it also sees the new cropPath.
        resultData.cropPath = BitmapUtils.saveBitmap(bitmap);
        emitter.onNext(resultData);
    }

}
