/*
 * Runs one picture through a pipeline: make sure an original is on record, optionally compress it
 * with Luban, load the source bitmap, detect or set a cropping quad and crop, save the cropped
 * bitmap, then pass it through the builder's filters in order. ProcessBuilder carries every input
 * and flag and is shared by reference with the task and each FilterTask. The Picture it holds is
 * changed along the way (original path, cropping quad, signature and OCR data). Work runs on the
 * caller's thread via processImage or call, on TaskExecutor, or inside an Observable emitting one
 * result.
 */
package com.zc.core.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.task.Task;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.FileDirUtils;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.norletia.camera.photoprocess.PhotoProcessTask;
import com.norletia.camera.photoprocess.ProcessParam;
import com.norletia.camera.photoprocess.ProcessResult;
import com.norletia.camera.utils.PhotoUtil;
import com.zc.core.glide.picture.PictureImgProvide;
import com.zc.core.mo.BitmapResult;
import com.zc.core.repository.ImageRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import org.norletia.common.util.util.Logger;

import top.zibin.luban.Luban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ImageProcessTask implements Task<BitmapResult>, Callable<BitmapResult> {
    public static final String TAG_TIME = "TIME_TAG";
    private static final String TAG = "PicFilter";
    private ProcessBuilder options;

    @Override
    public BitmapResult call() throws Exception {
        return processImage();
    }

    /**
     * Private, so tasks come only from ProcessBuilder.build, which first adds the ColorFilterTask
     * and a default mode.
     */
    private ImageProcessTask(ProcessBuilder builder) {
        this.options = builder;
    }


    public BitmapResult processImage() throws Exception {
        long start = System.currentTimeMillis();
        // With no original path on record, the provider's callable is run here for its side
        // effects; the bitmap it returns is dropped and loadSourceBitmap fetches one again.
        if (TextUtils.isEmpty(options.picture.getOrgImgPath())) {
            PictureImgProvide.getInstance().getOrgBitmapCallable(options.picture).call();
        }
        // Compression runs only when no bitmap was supplied, since a supplied bitmap is used as
        // the source and the file is then never read.
        if(options.compress &&  options.bitmap == null){
            compressSource();
        }

        Bitmap bitmap = loadSourceBitmap();
        // This happens before the null check, so signature and OCR data are cleared even when no
        // bitmap is found and null is returned.
        if (options.clearSignature) {
            options.picture.setPictureSignature(null);
            options.picture.clearOcr();
        }
        if (bitmap == null) {
            return null;
        }

        //进行切边的检测
        if (ensureCroppingQuad(bitmap)) {
            bitmap = this.processWithoutFilter(bitmap).cropBitmap;
        }

        //开始对图像进行滤镜处理
        BitmapResult bitmapResult = applyFilters( new ImageRepository().saveBitmapToFile(bitmap),bitmap);

        Logger.log(TAG_TIME, new Object[]{"call:  end", (System.currentTimeMillis() - start), getClass().getSimpleName()});
        return bitmapResult;
    }

    public void compressSource() throws Exception {
        String path = options.picture.getOrgImgPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // Luban writes into a compression subfolder of the app files; files of 2048 KB or
                // less are left uncompressed.
                List<File> files =  Luban
                        .with(AppUtil.getAppContext()).setTargetDir( FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), "compression").getAbsolutePath())
                        .ignoreBy(2048)
                        .load(file)
                        .get();
                // A single file is loaded, so the first entry is its output, and the picture now
                // points at it.
                File compressFile = files.get(0);
                options.picture.setOrgImgPath(compressFile.getAbsolutePath());
                // A quad measured on the old image is carried over to the new pixel size through
                // transform, given the old then new width and height, e.g. 4000x3000 then
                // 2000x1500.
                if (options.picture.getCroppingQuad() != null) {
                    BitmapFactory.Options option = BitmapUtils.readImageOptions(path);
                    BitmapFactory.Options dist = BitmapUtils.readImageOptions(compressFile.getAbsolutePath());
                    Logger.log("compression", new Object[]{option.outWidth, option.outHeight, dist.outWidth, dist.outHeight});
                    Logger.log(TAG, new Object[]{"compressionBitmap: ", option.outWidth, option.outHeight, dist.outWidth, dist.outHeight});
                    options.picture.getCroppingQuad().transform(option.outWidth, option.outHeight, dist.outWidth, dist.outHeight, 0);
                }
            }
        }
    }

    /**
     * Holds the inputs and switches for one run and is read directly, as the options object, by
     * the task and by every FilterTask.
     */
    public static class ProcessBuilder {

        public Picture picture;
        /**
         * null means unset: build turns it into NO_FILTER, and setPicture copies the picture's
         * mode only while it is unset.
         */
        public ProcessModeType processMode = null;
        /**
         * When set, this is the source bitmap and compression is skipped.
         */
        public Bitmap bitmap;
        public int sourceType;
        public boolean autoCrop = true;
        public boolean keepOriginal = true;
        public boolean forceProcess = false;
        public boolean useCache = true;
        public boolean saveResult = true;
        public boolean clearSignature = false;
        /**
         * Run in list order; build puts a ColorFilterTask at index 0, ahead of any filter added
         * here.
         */
        public List<FilterTask> filters = new ArrayList<>();
        public boolean compress = false;

        public ProcessBuilder(Picture picture) {
            this.picture = picture;
            if (picture.getProcessMode() != null) {
                processMode = picture.getProcessMode();
            }
        }

        public ProcessBuilder() {

        }

        public ProcessBuilder setClearSignature(boolean clearSignature) {
            this.clearSignature = clearSignature;
            return this;
        }

        public ProcessBuilder setProcessMode(ProcessModeType processMode) {
            this.processMode = processMode;
            return this;
        }

        public ProcessBuilder setAutoCrop(boolean autoCrop) {
            this.autoCrop = autoCrop;
            return this;
        }

        public ProcessBuilder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public ProcessBuilder setForceProcess(boolean forceProcess) {
            this.forceProcess = forceProcess;
            return this;
        }

        public ProcessBuilder setKeepOriginal(boolean keepOriginal) {
            this.keepOriginal = keepOriginal;
            return this;
        }

        public ProcessBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public ProcessBuilder setSaveResult(boolean saveResult) {
            this.saveResult = saveResult;
            return this;
        }

        public ProcessBuilder addFilter(FilterTask filter) {
            filters.add(filter);
            return this;
        }

        public ProcessBuilder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        /**
         * Changes the list in place: each call inserts another ColorFilterTask at index 0, so one
         * builder built twice carries two of them.
         */
        public ImageProcessTask build() {
            filters.add(0, new ColorFilterTask());
            if (processMode == null) {
                processMode = ProcessModeType.NO_FILTER;
            }
            return new ImageProcessTask(this);
        }

        public BitmapResult execute() throws Exception {
            return build().processImage();
        }

        public ProcessBuilder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * Unlike the constructor, this keeps a mode that is already set, e.g. setProcessMode then
         * setPicture leaves the chosen mode.
         */
        public ProcessBuilder setPicture( Picture picture) {
            this.picture = picture;
            if (processMode == null) {
                processMode = picture.getProcessMode();
            }
            return this;
        }
    }


    @Override
    public Future<BitmapResult> submit() {
        return com.norletia.base.task.executor.TaskExecutor.getInstance().submit(this);
    }

    private void emit(ObservableEmitter<BitmapResult> emitter) throws Exception {
        emitter.onNext(processImage());
        emitter.onComplete();
    }



    @Override
    public Observable<BitmapResult> toObservable() {
        // Nothing runs until subscription; processImage then runs on the subscribing thread and a
        // thrown exception reaches onError.
        return Observable.create(emitter -> emit(emitter));
    }

    @Override
    public void  execute() {
        // Same submission as submit, but the Future is dropped, so the result is not observed
        // here.
        com.norletia.base.task.executor.TaskExecutor.getInstance().submit(this);
    }


    /**
     * 不做滤镜处理，只裁切
     */
    public ProcessResult processWithoutFilter(Bitmap bitmap) throws IOException {
        ProcessParam processParam = new ProcessParam();
        processParam.croppingQuad = options.picture.getCroppingQuad();
        // Cropping is always requested here; the quad is the one ensureCroppingQuad left on the
        // picture, and the picture's rotation is passed too.
        processParam.isAutoCrop = true;
        processParam.photoProcessMode = PhotoProcessMode.NOFILTER;
        processParam.rotation = options.picture.getImageRotation();
        processParam.bitmap = bitmap;
        return PhotoProcessTask.photoProcessImageSync(AppUtil.getAppContext(), 1, processParam);
    }


    public @NonNull BitmapResult applyFilters( String path ,Bitmap srcBitmap) throws Exception {
        BitmapResult bitmapResult = new BitmapResult(options.picture ,srcBitmap,path, options.sourceType);

        // Each filter starts from the previous result's bitmap and path; one that is skipped or
        // returns null leaves the result as it was.
        if (options.filters != null && options.filters.size() > 0) {
            for (FilterTask filter : options.filters) {
                filter.setup(options, bitmapResult.getBitmap(), bitmapResult.getPath());
                if (filter.shouldApply()) {
                    BitmapResult filterResult = filter.call();
                    if (filterResult != null) {
                        bitmapResult = filterResult;
                    }
                }
            }
        }
        // If the chain ends without a bitmap, it is decoded from the final path.
        if(bitmapResult.getBitmap() == null){
            bitmapResult.setBitmap(BitmapUtils.decodeBitmapDirect(bitmapResult.getPath()));
        }
        return bitmapResult;
    }

    @Nullable
    public Bitmap loadSourceBitmap() throws Exception {
        // A supplied bitmap is returned as is; otherwise the picture's original comes from the
        // provider, and null means none could be loaded.
        Bitmap bitmap = options.bitmap;
        if (options.bitmap == null) {
            bitmap = PictureImgProvide.getInstance()
                    .getOrgBitmapCallable(options.picture)
                    .call();
            if (bitmap == null) {
                return null;
            }
        }
        return bitmap;
    }

    public boolean ensureCroppingQuad(Bitmap bitmap) throws Exception {
        CroppingQuad croppingQuad = options.picture.getCroppingQuad();
        boolean isCropped = true;
        // A quad with zero bottom-right x or y counts as unset, the same as a missing one.
        if (
                croppingQuad == null || croppingQuad.bottomRightX == 0 || croppingQuad.bottomRightY == 0) {
            if (options.autoCrop) {
                // The first detected quad is stored on the picture, so the crop step and later
                // runs use it.
                croppingQuad = PhotoUtil.getCroppingQuad2(AppUtil.getAppContext(), bitmap)[0];
                Logger.log(TAG, new Object[]{"getCropping: find"});
                options.picture.setCroppingQuad(croppingQuad);
            } else {
                // Without auto-crop, a quad covering the whole bitmap is stored and false tells
                // processImage to skip cropping.
                isCropped = false;
                options.picture.setCroppingQuad(new CroppingQuad(bitmap.getWidth(), bitmap.getHeight()));
            }
        }
        return isCropped;
    }

}
