/*
 * Runs image, PDF and gallery jobs as RxJava Observables and publishes each result to its own
 * lazily created MutableLiveData. Each public action builds a chain, often via Observable.create
 * around a static emit helper. It passes the chain to the inherited request helper with a
 * DefaultResultState and a BaseObserver whose onSuccess posts the value through the matching
 * getter. ImageRepository comes from the base class, and PDFRepository is created on first use.
 * The two-step exports share one PathResult that the chain and the observer fill in turn.
 * loadCropPaths subscribes on its own, keeps its subscriptions in cropDisposables, and onCleared
 * clears them.
 */
package com.zc.core.viewmodel;

import norletia.base.model.CardProvide;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.OCRResultModel;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.Logger;
import com.norletia.base.util.MediaStoreUtils;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.utils.PhotoUtil;
import com.zc.core.ImageLoader;
import com.zc.core.glide.card.PictureCardModel;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.process.ImageProcessTask;
import com.zc.core.repository.ImageRepository;
import com.zc.core.repository.pdf.PDFModel;
import com.zc.core.repository.pdf.PDFRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.KeyValueStore;

/**
 * ViewModel typed on ImageRepository, so the inherited repository field serves saveToGallery and
 * captureView, while PDF work goes through getPdfRepository.
 */
public class PicBitmapViewModel extends AbsViewModel<ImageRepository> {

    /**
     * Code packed with the Boolean by Envelope.withCode for savedState and viewCaptureResult
     * posts, so observers receive the code together with the outcome.
     */
    public static final int RESULT_CODE = 6;

    /**
     * Every LiveData field stays null until its getter first runs. Each onSuccess posts through
     * the getter rather than the field, so a post never meets a null field.
     */
    private MutableLiveData<List<Picture>> pictures;
    private MutableLiveData<File> pdfFile;
    private MutableLiveData<File> exportedFile;
    private MutableLiveData<Envelope<Boolean>> viewCaptureResult;
    private MutableLiveData<Envelope<Document>> documentResult;
    private MutableLiveData<Picture> picture;
    private MutableLiveData<File> bitmapFile;
    private MutableLiveData<List<String>> imagePaths;
    private MutableLiveData<ArrayList<String>> processedPaths;
    private MutableLiveData<File> cardFile;
    private MutableLiveData<PathResult> pathResult;
    private MutableLiveData<File> documentFile;
    private MutableLiveData<Envelope<OCRResultModel>> ocrResult;
    /**
     * Set only by getPdfRepository. exportOrgModel reads this field directly and relies on
     * exportTwoModels having called the getter before the chain runs.
     */
    private PDFRepository pdfRepository;
    private MutableLiveData<Envelope<Boolean>> savedState;
    private MutableLiveData<Envelope<Boolean>> finishResult;
    /**
     * Final and created with the object. Only loadCropPaths adds to it, and onCleared clears it.
     */
    private final CompositeDisposable cropDisposables = new CompositeDisposable();

    /**
     * The first call creates the LiveData and every later call returns that same instance.
     * Observers and posts therefore share one object, and the getters below follow the same
     * pattern.
     */
    public MutableLiveData<List<String>> getImagePaths() {
        if (imagePaths == null) {
            imagePaths = new MutableLiveData<>();
        }
        return imagePaths;
    }

    public MutableLiveData<File> getCardFile() {
        if (cardFile == null) {
            cardFile = new MutableLiveData<>();
        }
        return cardFile;
    }

    public MutableLiveData<ArrayList<String>> getProcessedPaths() {
        if (processedPaths == null) {
            processedPaths = new MutableLiveData<>();
        }
        return processedPaths;
    }

    public MutableLiveData<File> getBitmapFile() {
        if (bitmapFile == null) {
            bitmapFile = new MutableLiveData<>();
        }
        return bitmapFile;
    }

    public MutableLiveData<Picture> getPicture() {
        if (picture == null) {
            picture = new MutableLiveData<>();
        }
        return picture;
    }

    public MutableLiveData<PathResult> getPathResult() {
        if (pathResult == null) {
            pathResult = new MutableLiveData<>();
        }
        return pathResult;
    }


    public MutableLiveData<List<Picture>> getPictures() {
        if (pictures == null) {
            pictures = new MutableLiveData<>();
        }
        return pictures;
    }

    public MutableLiveData<File> getDocumentFile() {
        if (documentFile == null) {
            documentFile = new MutableLiveData<>();
        }
        return documentFile;
    }

    public MutableLiveData<File> getPdfFile() {
        if (pdfFile == null) {
            pdfFile = new MutableLiveData<>();
        }
        return pdfFile;
    }

    public MutableLiveData<File> getExportedFile() {
        if (exportedFile == null) {
            exportedFile = new MutableLiveData<>();
        }
        return exportedFile;
    }

    public MutableLiveData<Envelope<Boolean>> getViewCaptureResult() {
        if (viewCaptureResult == null) {
            viewCaptureResult = new MutableLiveData<>();
        }
        return viewCaptureResult;
    }

    public MutableLiveData<Envelope<Document>> getDocumentResult() {
        if (documentResult == null) {
            documentResult = new MutableLiveData<>();
        }
        return documentResult;
    }

    public MutableLiveData<Envelope<Boolean>> getFinishResult() {
        if (finishResult == null) {
            finishResult = new MutableLiveData<>();
        }
        return finishResult;
    }

    public MutableLiveData<Envelope<Boolean>> getSavedState() {
        if (savedState == null) {
            savedState = new MutableLiveData<>();
        }
        return savedState;
    }

    public PicBitmapViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // Clearing disposes each subscription loadCropPaths added, so pending crop loads stop
        // delivering once the ViewModel is discarded. The composite stays reusable afterwards.
        cropDisposables.clear();
        super.onCleared();
    }

    public MutableLiveData<Envelope<OCRResultModel>> getOcrResult() {
        if (ocrResult == null) {
            ocrResult = new MutableLiveData<>();
        }
        return ocrResult;
    }

    /**
     * Runs the same ProcessBuilder over every picture and posts the processed list to pictures on
     * success.
     */
    public void processPictures(List<Picture> pictures, ImageProcessTask.ProcessBuilder process) {

        request(Observable.create(emitter -> processPicturesEmit(pictures, process, emitter)),
                new DefaultResultState(),
                new BaseObserver<List<Picture>>() {

                    @Override
                    protected void onSuccess(List<Picture> pics, CropQuadResult state) {
                        getPictures().postValue(pics);
                    }
                });
    }

    private static void processPicturesEmit(List<Picture> pictures, ImageProcessTask.ProcessBuilder process, ObservableEmitter emitter) throws Exception {
        // One failing picture stops the loop and the error is passed on, so a partial run is
        // not reported as a complete one.
        try {
            for (Picture picture : pictures) {
                // The builder is reused and reconfigured for each picture: setPicture swaps the
                // target and setProcessMode takes that picture's own mode. With two pictures in
                // modes A and B, execute runs once in A, then once in B.
                process.setPicture(picture).setProcessMode(picture.getProcessMode()).execute();
            }
        } catch (Exception e) {
            Logger.logException("CROP", e);
            throw e;
        }
        // Emits the caller's own list, whose Picture objects were processed in place. An empty
        // list skips the loop and is emitted empty.
        emitter.onNext(pictures);
    }

    /**
     * The Boolean from verifyPicturesSaved goes to savedState with RESULT_CODE.
     * saveImageToMediaStore posts to the same LiveData, so one observer sees both.
     */
    public void saveToGallery(ContentResolver resolver, List<Picture> pictures) {
        request(repository.verifyPicturesSaved(resolver, pictures),
                new DefaultResultState(),
                new BaseObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean state, CropQuadResult saveState) {
                        getSavedState().postValue(Envelope.withCode(RESULT_CODE, state));
                    }
                });
    }

    /**
     * Exports in ORG compression to dir and posts to pdfFile, which exportModel also posts to.
     */
    public void exportPdf(String dir, List<Picture> pictures, CardProvide.Detail info) {
        request(getPdfRepository().exportCardPdf(dir, pictures, info, PDFRepository.CompressionType.ORG),
                new DefaultResultState(),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File file, CropQuadResult state) {
                        getPdfFile().postValue(file);
                    }
                });
    }

    /**
     * Exports the pictures once in original quality and once with minimum compression;
     * the original goes to firstPath, the compressed one to secondPath.
     */
    public void exportPdfWithCrop(String orgDirPath, String cropDirPath, List<Picture> pictures, CardProvide.Detail info) {
        // One holder per call, captured by both the map step and onSuccess. The map runs first and
        // sets firstPath, then onSuccess sets secondPath and posts the filled result.
        PathResult result = new PathResult();

        // The MINIMUM export runs synchronously inside map, after the ORG file exists and on the
        // same thread as the rest of the chain.
        request(getPdfRepository().exportCardPdf(orgDirPath, pictures, info, PDFRepository.CompressionType.ORG)
                        .toObservable()
                        .map(file -> exportMinimumPdf(result, cropDirPath, pictures, info, file)),
                new DefaultResultState(),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File file, CropQuadResult state) {
                        result.secondPath = file.getAbsolutePath();
                        getPathResult()
                                .postValue(result);

                    }
                });
    }

    /**
     * firstPath is set before the second export starts. If that export throws, the error goes to
     * the observer and the holder is never posted.
     */
    private File exportMinimumPdf(PathResult result, String cropDirPath, List<Picture> pictures, CardProvide.Detail info, File file) throws Exception {
        result.firstPath = file.getAbsolutePath();
        return getPdfRepository().exportCardPdf(cropDirPath, pictures, info, PDFRepository.CompressionType.MINIMUM).call();
    }

    /**
     * The inserted Uri arrives in onSuccess and is reduced to a Boolean for savedState: true when
     * a Uri came back.
     */
    public void saveImageToMediaStore(File file) {
        request(Observable.just(file)
                        .map(picture -> insertMediaUri(picture)),
                new DefaultResultState(),
                new BaseObserver<Uri>() {
                    @Override
                    protected void onSuccess(Uri state, CropQuadResult saveResult) {
                        getSavedState().postValue(Envelope.withCode(RESULT_CODE, state != null));
                    }
                });
    }

    /**
     * Uses the application context's ContentResolver, so this static helper needs no Activity or
     * View.
     */
    private static Uri insertMediaUri(File file) throws Exception {
        ContentResolver resolver = AppUtil.getAppContext().getContentResolver();
        Uri uri = MediaStoreUtils.insertImageFromPath(resolver, file.getAbsolutePath());
        return uri;
    }

    /**
     * Exports a prepared PDFModel and posts the file to pdfFile.
     */
    public void exportModel(PDFModel model) {
        request(getPdfRepository().exportModel(model),
                new DefaultResultState(),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File file, CropQuadResult state) {
                        getPdfFile().postValue(file);
                    }
                });
    }

    /**
     * Creates the repository on first use and reuses it afterwards.
     */
    private PDFRepository getPdfRepository() {
        if (pdfRepository == null) {
            pdfRepository = new PDFRepository();
        }
        return pdfRepository;
    }

    /**
     * The repository result is turned into an Observable before request, and the exported file is
     * posted to exportedFile.
     */
    public void exportFile(File file, String name) {
        request(getPdfRepository().exportFile(file, name)
                        .toObservable(),
                new DefaultResultState(),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File file, CropQuadResult state) {
                        getExportedFile().postValue(file);
                    }
                });
    }

    /**
     * Exports the crop model first (its path goes to secondPath), then the original model
     * (its path goes to firstPath).
     */
    public void exportTwoModels(PDFModel orgModel, PDFModel cropModel) {
        // The crop model exports first and the map step fills secondPath. onSuccess then fills
        // firstPath from the original export. Both paths come from File.getPath, so they are kept
        // as the repository built them, not made absolute.
        PathResult result = new PathResult();

        request(getPdfRepository().exportModel(cropModel)
                        .toObservable()
                        .map(cropFile -> exportOrgModel(result, orgModel, cropFile)),
                new DefaultResultState(),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File file, CropQuadResult state) {
                        result.firstPath = file.getPath();
                        getPathResult()
                                .postValue(result);
                    }
                });
    }

    private File exportOrgModel(PathResult result, PDFModel orgModel, File cropFile) throws Exception {
        result.secondPath = cropFile.getPath();
        // Runs synchronously inside the map step. It uses the field, not the getter, which is
        // already set because exportTwoModels called getPdfRepository to build the first step.
        return pdfRepository.exportModel(orgModel).call();
    }

    /**
     * The drawing cache is enabled and built on the calling thread before the capture chain is
     * created. The bitmap is then ready when repository.captureView runs.
     */
    public void captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // flatMap passes the captured bitmap to the MediaStore save, whose Boolean is posted to
        // viewCaptureResult with RESULT_CODE.
        request(repository.captureView(view)
                        .flatMap(bitmap -> saveBitmapObservable(view, bitmap)),
                new DefaultResultState(),
                new BaseObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean state, CropQuadResult result) {
                        getViewCaptureResult().postValue(Envelope.withCode(RESULT_CODE, state));
                    }
                });
    }

    /**
     * Defers the MediaStore insert until subscription. The view is kept only for its context's
     * ContentResolver.
     */
    private static ObservableSource<Boolean> saveBitmapObservable(View view, Bitmap bitmap) throws Exception {
        return Observable.create(emitter -> saveBitmapToMediaStore(bitmap, view, emitter));
    }

    /**
     * Each path emits one Boolean and none calls onError. A null bitmap, a null Uri from
     * insertImage, or any Throwable gives false, and only a non-null Uri gives true.
     */
    private static void saveBitmapToMediaStore(Bitmap bitmap, View view, ObservableEmitter emitter) throws Exception {
        try {
            if (bitmap != null) {
                Uri imgUrl = MediaStoreUtils.insertImage(view.getContext().getContentResolver(), bitmap);
                if (imgUrl != null) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
            } else {
                emitter.onNext(false);
            }
        } catch (Throwable e) {
            emitter.onNext(false);
        }
    }


    /**
     * Finds a cropping quad for the picture's original image and posts the same Picture object,
     * now updated, to picture.
     */
    public void detectPictureQuad(Picture picture) {
        request(Observable.create(emitter -> emitPictureQuad(picture, emitter)),
                new DefaultResultState(),
                new BaseObserver<Picture>() {
                    @Override
                    protected void onSuccess(Picture picture, CropQuadResult state) {
                        getPicture().postValue(picture);
                    }
                });
    }

    private static void emitPictureQuad(Picture picture, ObservableEmitter emitter) throws Exception {
        Bitmap bitmap = BitmapUtils.decodeBitmap(picture.getOrgImgPath());
        // getCroppingQuad2 returns an array, and only its first element is used.
        CroppingQuad quad = PhotoUtil.getCroppingQuad2(AppUtil.getAppContext(), bitmap)[0];

        picture.setCroppingQuad(quad);
        // The bitmap is recycled only after the quad has been computed from it, since the detector
        // reads its pixels.
        bitmap.recycle();

        emitter.onNext(picture);
    }

    /**
     * BitmapUtils.saveBitmap returns a path string, and onSuccess wraps it in a File for
     * bitmapFile.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        request(Observable.create(emitter -> emitBitmapPath(bitmap, emitter)),
                new DefaultResultState(),
                new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String path, CropQuadResult state) {
                        getBitmapFile().postValue(new File(path));
                    }
                });
    }

    private static void emitBitmapPath(Bitmap bitmap, ObservableEmitter emitter) throws Exception {
        emitter.onNext(BitmapUtils.saveBitmap(bitmap));
    }

    /**
     * Crops the picture's original image to the given quad, rotates it by info's rotation and
     * posts the updated Picture.
     */
    public void cropPicture(Picture picture, CroppingQuad quad, CardProvide.Detail info) {
        request(Observable.create(emitter -> emitCroppedPicture(picture, quad, info, emitter)),
                new DefaultResultState(),
                new BaseObserver<Picture>() {
                    @Override
                    protected void onSuccess(Picture picture, CropQuadResult saveResult) {
                        getPicture().postValue(picture);
                    }
                });
    }

    private static void emitCroppedPicture(Picture picture, CroppingQuad quad, CardProvide.Detail info, ObservableEmitter emitter) throws Exception {
        Bitmap orgBitmap = BitmapUtils.decodeBitmap(picture.getOrgImgPath());
        // orgBitmap is recycled right after cropping, since later steps work only on the cropped
        // copy.
        Bitmap cropBitmap = PhotoUtil.cropImg(AppUtil.getAppContext(), 1, orgBitmap, quad);
        orgBitmap.recycle();

        Bitmap bitmap = BitmapUtils.rotateBitmap(cropBitmap, info.getRotation());
        String cropPath = BitmapUtils.saveBitmap(bitmap);
        // The new quad is detected on the rotated bitmap, so its coordinates match the saved file
        // rather than the uncropped source.
        CroppingQuad newQuad = PhotoUtil.getCroppingQuad2(AppUtil.getAppContext(), bitmap)[0];

        // The picture's original path now points at the cropped, rotated file. A later
        // detectPictureQuad or cropPicture on this picture works from that file.
        picture.setOrgImgPath(cropPath);
        picture.setCroppingQuad(newQuad);

        cropBitmap.recycle();
        bitmap.recycle();

        emitter.onNext(picture);
    }

    /**
     * Compresses every path and posts the resulting list to imagePaths.
     */
    public void compressImages(List<String> paths) {
        request(Observable.create(emitter -> emitCompressedImages(paths, emitter)),
                new DefaultResultState(),
                new BaseObserver<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> paths, CropQuadResult state) {
                        getImagePaths().postValue(paths);
                    }
                });
    }

    /**
     * Output keeps input order, one compressed path per input path: for inputs a, b the list is
     * compress(a), compress(b). An exception from any compression aborts the whole batch.
     */
    private static void emitCompressedImages(List<String> paths, ObservableEmitter emitter) throws Exception {
        List<String> compressedPaths = new ArrayList<>();
        for (String path : paths) {
            String compressPath = BitmapUtils.compressImage(path);
            compressedPaths.add(compressPath);
        }
        emitter.onNext(compressedPaths);
    }

    public void generateCardFile(List<Picture> pictures, CardProvide.Detail info) {
        request(Observable.create(emitter -> emitCardFile(pictures, info, emitter)),
                new DefaultResultState(),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File file, CropQuadResult state) {
                        getCardFile().postValue(file);
                    }
                });
    }

    private static void emitCardFile(List<Picture> pictures, CardProvide.Detail info, ObservableEmitter emitter) throws Exception {

        File file = null;
        // Use the cached card path when present and on disk, otherwise render the card file
        String path = KeyValueStore.getInstance().getString(CardProvide.computeCacheKey(pictures, info));
        // A null or empty cached path, or a cached path whose file is gone, triggers a blocking
        // render of a PictureCardModel through ImageLoader.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            file = ImageLoader.with(AppUtil.getAppContext())
                    .asFile()
                    .load(new PictureCardModel(pictures, info))
                    .submit().get();
        }
        // file is still null only when rendering was skipped. Example: a cached path "x" that
        // exists skips the render, so the file becomes new File("x") and is emitted.
        if (file == null) {
            file = new File(path);
        }
        // A result that does not exist on disk is not emitted, so no card file is posted.
        if (file.exists()) {
            emitter.onNext(file);
        }
    }

    /**
     * Loads the CROP file for every picture and posts the full path list to processedPaths once
     * all loads finish.
     */
    public void loadCropPaths(List<Picture> pictures) {
        ArrayList<String> paths = new ArrayList<>();
        // Each index is loaded on its own scheduler and merged with concatMapEager, so paths
        // arrive in picture order.
        Observable.range(0, pictures.size())
                .concatMapEager(index -> loadCropPathAsync(pictures, index))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added here so onCleared can dispose this subscription, which does not go
                        // through request.
                        cropDisposables.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                        // concatMapEager delivers onNext calls one at a time, so this list is only
                        // appended to serially.
                        paths.add(s);
                    }

                    // On error the loading state is cleared and the error is passed on through
                    // BaseObserver like the other requests.
                    @Override
                    public void onError(Throwable e) {
                        getStatusStore().postStatus(new DefaultResultState());
                        // Observable.error is passed through request, so the failure reaches
                        // BaseObserver like a failure in the other actions. This onSuccess is
                        // never reached.
                        request(Observable.<ArrayList<String>>error(e), new BaseObserver<ArrayList<String>>() {
                            @Override
                            protected void onSuccess(ArrayList<String> strings, CropQuadResult state) {
                                getProcessedPaths().postValue(strings);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // The status is reset to a default state before the collected list goes
                        // out.
                        getStatusStore().postStatus(new DefaultResultState());

                        // The list is emitted whole, in picture index order. An empty pictures
                        // list gives range(0, 0), which completes at once and posts an empty list.
                        request(Observable.just(paths), new BaseObserver<ArrayList<String>>() {
                            @Override
                            protected void onSuccess(ArrayList<String> strings, CropQuadResult state) {
                                getProcessedPaths().postValue(strings);
                            }
                        });
                    }
                });

    }

    /**
     * Each index starts on the computation scheduler, so loads for different pictures can run in
     * parallel.
     */
    private static ObservableSource<String> loadCropPathAsync(List<Picture> pictures, Integer index) throws Exception {
        return Observable.just(index).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(i -> loadCropPath(pictures, i));
    }

    /**
     * Blocks the computation thread on the ImageLoader future until the CROP file for the picture
     * at index exists, then returns its absolute path. A failed load throws and ends the whole
     * merge in onError.
     */
    private static String loadCropPath(List<Picture> pictures, Integer index) throws Exception {
        return ImageLoader.with(AppUtil.getAppContext())
                .asFile()
                .load(PictureLoadMo.create(pictures.get(index), PictureLoadType.CROP))
                .submit()
                .get()
                .getAbsolutePath();
    }

    /**
     * Builds an edit model from the document and its pictures, exports it, and posts the file to
     * documentFile.
     */
    public void exportDocumentEdit(Document document, List<Picture> pictures) {
        request(getPdfRepository().exportModel(PDFModel.createEditForDocument(document, pictures)),
                new DefaultResultState(),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File file, CropQuadResult state) {
                        getDocumentFile().postValue(file);
                    }
                });
    }


    /**
     * Mutable holder filled in two stages by the two-step exports. In both exports firstPath holds
     * the original-quality file, while secondPath holds the MINIMUM PDF in exportPdfWithCrop and
     * the crop model in exportTwoModels.
     */
    public static class PathResult {
        public String firstPath;
        public String secondPath;
    }
}
