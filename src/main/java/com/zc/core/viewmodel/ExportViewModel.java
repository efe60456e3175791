/*
 * Exports a document by uploading its file and sending the resulting URL to the share endpoint,
 * then publishes the server's response through shareResult. exportDocument wraps requestExport in
 * an Observable and passes it to the inherited request helper. Its observer posts a successful
 * response with postValue. requestExport does the blocking work: it checks a per-file URL cache,
 * uploads only on a miss, then calls shareDocument synchronously.
 */
package com.zc.core.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.resp.ShareDocumentResp;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.Logger;
import com.zc.core.lifecycle.AbsViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;

import org.norletia.common.util.util.KeyValueStore;

import retrofit2.Response;

public class ExportViewModel extends AbsViewModel<WebApiService> {
    /**
     * Names the KeyValueStore instance that holds cached upload URLs, kept apart from the default
     * store.
     */
    public static final String EXPORT_CACHE_KEY = "Export";

    MutableLiveData<ShareDocumentResp> shareResult = new MutableLiveData<>();

    public ExportViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ShareDocumentResp> getShareResult() {
        return shareResult;
    }

    public void exportDocument(final Document model,
                               String destPath,
                               int shareType,
                               String password) {
        request(Observable.create(emit ->
                        requestExport(destPath, model, shareType, password, emit)),
                new BaseObserver<ShareDocumentResp>() {
                    @Override
                    protected void onSuccess(ShareDocumentResp data, CropQuadResult param) {
                        handleResult(data, param);
                    }

                    protected void handleResult(ShareDocumentResp data, CropQuadResult param) {
                        getShareResult().postValue(data);
                    }
                });
    }

    /**
     * Runs inside Observable.create. Failures go to the emitter and are logged, and a response
     * with a null body is reported to the emitter as an error.
     */
    private void requestExport(String destPath,
                               Document model,
                               int shareType,
                               String password,
                               ObservableEmitter emitter) throws Exception {
        Response<ShareDocumentResp> response;

        try {
            // Upload URLs are cached per file path and modification time in the "Export" store.
            // Exporting the same file again reuses the stored URL without uploading.
            String cacheKey = destPath + "_" + new File(destPath).lastModified();
            // For example, "/x/a.pdf" with lastModified 5 gives the key "/x/a.pdf_5". Editing the
            // file changes the key and forces a new upload. For a missing file, File.lastModified
            // returns 0.
            String ossUrl = KeyValueStore.getInstance(EXPORT_CACHE_KEY).getString(cacheKey);
            if (TextUtils.isEmpty(ossUrl)) {
                ossUrl = OSManager.getInstance().uploadSync(destPath);
                // Saves the fresh URL so that later exports of the unchanged file skip uploadSync.
                KeyValueStore.getInstance(EXPORT_CACHE_KEY).put(cacheKey, ossUrl);
            }
            // execute() runs the Retrofit call synchronously on the current thread, so the body is
            // read only after the server answers.
            response = repository.shareDocument(
                    model.getDocumentId(),
                    model.getTitle(),
                    ossUrl,
                    shareType,
                    password
            ).execute();

            if (response.body() != null) {
                emitter.onNext(response.body());
            } else {
                emitter.onError(new Exception("Share request failed with code " + response.code()));
            }

        } catch (Exception e) {
            // Upload, cache and network failures all end up here. The emitter is notified before
            // the exception is logged.
            emitter.onError(e);
            Logger.logException("AbsViewModel", e);
        }
    }
}
