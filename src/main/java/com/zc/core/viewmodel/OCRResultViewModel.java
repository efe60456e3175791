/*
 * Runs two OCR-related jobs and reports their results through lazily created LiveData.
 * recognizeTable resolves an image URL for a picture, uploading a local copy when no remote URL
 * exists, then sends it for table recognition. It posts the returned spreadsheet URL to urlResult.
 * exportPages builds a PDF through the repository, or any other export format from the pages' OCR
 * results serialized to JSON. Both paths post the produced file, tagged with the export model, to
 * fileResult.
 */
package com.zc.core.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.OCRResultModel;
import com.norletia.base.model.PDFType;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.model.state.DefaultResultState;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.CollectionUtils;
import com.norletia.common.api.exception.ResultException;
import com.alibaba.fastjson.JSONObject;
import com.zc.core.ImageLoader;
import com.zc.core.R;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.repository.pdf.PDFModel;
import com.zc.core.repository.pdf.PDFRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.KeyValueStore;
import org.norletia.common.util.util.ToastUtils;

public class OCRResultViewModel extends AbsViewModel<PDFRepository> {
    private MutableLiveData<Envelope<File>> fileResult;
    private MutableLiveData<String> urlResult;

    public OCRResultViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Created on the first call and reused afterwards, so every caller gets the same instance.
     */
    public MutableLiveData<Envelope<File>> getFileResult() {
        if (fileResult == null) {
            fileResult = new MutableLiveData<>();
        }
        return fileResult;
    }

    public MutableLiveData<String> getUrlResult() {
        if (urlResult == null) {
            urlResult = new MutableLiveData<>();
        }
        return urlResult;
    }

    /**
     * The create step emits one URL. flatMap casts it to String and replaces it with the
     * recognition request's stream, so the observer receives the recognition response.
     */
    public void recognizeTable(final Picture model) {
        Observable observable = Observable
                .create(emitter -> emitImageUrl(model, emitter))
                .flatMap(data -> requestRecognition((String) data));

        request(observable, new DefaultResultState(), new BaseObserver<RecognitionEntranceResp>() {

            @Override
            protected void onSuccess(RecognitionEntranceResp data, CropQuadResult param) {
                handleRecognition(data, param);
            }

            protected void handleRecognition(RecognitionEntranceResp data, CropQuadResult param) {
                // The spreadsheet URL is posted only when every nested level is non-null;
                // otherwise a successful response posts nothing.
                if (data != null && data.data != null && data.data.originalData != null) {
                    getUrlResult().postValue(data.data.originalData.excelUrl);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Runs the base error handling first, then shows the export-failed toast.
                super.onError(e);
                ToastUtils.show(R.string.export_excel_fail);
            }
        });
    }

    /**
     * Picks the image in this order: the stored remote OCR URL as-is, then the stored local OCR
     * path, then the cropped image loaded through ImageLoader. submit().get() blocks the current
     * thread until that file is available.
     */
    private static void emitImageUrl(Picture model, ObservableEmitter emitter) throws Exception {
        String remoteUrl = null, localUrl = null;
        if (TextUtils.isEmpty(model.getOcrImgUrl())) {
            localUrl = TextUtils.isEmpty(model.getOcrImgPath())
                    ? ImageLoader.with(AppUtil.getAppContext()).asFile()
                    .load(PictureLoadMo.create(model, PictureLoadType.CROP)).submit().get().getAbsolutePath()
                    : model.getOcrImgPath();
        } else {
            remoteUrl = model.getOcrImgUrl();
        }

        // A local path is uploaded with call() on the current thread, and its result is emitted;
        // flatMap then casts that result to String. With no path at all, a ResultException is
        // emitted instead.
        if (TextUtils.isEmpty(remoteUrl)) {
            if (!TextUtils.isEmpty(localUrl))
                emitter.onNext(OSManager.getInstance().uploadAsync(localUrl).call());
            else
                emitter.onError(new ResultException("-1", "图片路径错误"));
        } else {
            emitter.onNext(remoteUrl);
        }
    }

    /**
     * Builds a new WebApiService from ApiManager on every call, and passes null as the second
     * argument to recognizeTable.
     */
    private static ObservableSource requestRecognition(String url) throws Exception {
        WebApiService webApiService = ApiManager.getInstance().create(WebApiService.class);
        return webApiService.recognizeTable(url, null);
    }

    public void exportPages(Document document, List<Picture> pages, ExportModel model) {
        // The repository renders a PDF from the pages using PDFType.FONT. Every other export model
        // goes through the OCR JSON path.
        if (model == ExportModel.PDF) {
            request(repository.exportModel(PDFModel.createForDocument(document, pages, PDFType.FONT)),
                    new BaseObserver<File>() {
                        @Override
                        protected void onSuccess(File data, CropQuadResult param) {
                            handleFile(data, param);
                        }

                        protected void handleFile(File data, CropQuadResult param) {
                            getFileResult().postValue(Envelope.<File>withTag(model, data));
                        }
                    });
        } else {
            List<OCRResultModel> ocrResultModels = new ArrayList<>();
            // Pages without OCR results are skipped. With three pages where the second has none,
            // the JSON array holds two entries, and its indices no longer match page indices.
            for (Picture model1 : pages) {
                if (!CollectionUtils.isEmpty(model1.getOcrResults())) {
                    OCRResultModel resultModel = new OCRResultModel();
                    resultModel.setItems(model1.getOcrResults());
                    resultModel.setRotation(model1.getOcrRotation());
                    ocrResultModels.add(resultModel);
                }
            }
            // fastjson turns the list into a JSON array string, which becomes the export payload.
            exportFromJson(document, JSONObject.toJSONString(ocrResultModels), model);
        }

    }

    private void exportFromJson(final Document document, String jsonString, ExportModel model) {
        request(repository.downloadExport(model, document.getTitle(), jsonString),
                new BaseObserver<File>() {
                    @Override
                    protected void onSuccess(File data, CropQuadResult param) {
                        handleFile(data, param);
                    }

                    protected void handleFile(File data, CropQuadResult param) {
                        // Stores the file path in the default KeyValueStore under the document id
                        // before posting the file. A later export of the same document overwrites
                        // the entry.
                        KeyValueStore.getInstance().put(document.getDocumentId(), data.getAbsolutePath());
                        getFileResult().postValue(Envelope.<File>withTag(model, data));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base handler runs first, then the stack trace is printed.
                        e.printStackTrace();
                    }
                });
    }
}
