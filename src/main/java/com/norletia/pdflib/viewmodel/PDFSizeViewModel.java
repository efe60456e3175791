/*
 * Holds the paper-size list in lazily created LiveData and fills it from the repository's
 * getPaperSizes call through the base view model's request helper. Observers get a list only after
 * loadPaperInfos succeeds with non-null data.
 */
package com.norletia.pdflib.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.resp.PaperListResp;
import com.zc.core.lifecycle.AbsViewModel;

import java.util.List;

/**
 * Loads the paper sizes the server offers for PDF pages.
 */
public class PDFSizeViewModel extends AbsViewModel<WebApiService> {

    private MutableLiveData<List<PaperInfo>> paperInfos;

    public PDFSizeViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<PaperInfo>> getPaperInfos() {
        // Created on first access, so observers and the load callback share one instance.
        if (paperInfos == null) {
            paperInfos = new MutableLiveData<>();
        }
        return paperInfos;
    }

    public void loadPaperInfos() {
        request(repository.getPaperSizes(), new BaseObserver<PaperListResp>() {
            @Override
            protected void onSuccess(PaperListResp data, CropQuadResult param) {
                if (data.data != null) {
                    // postValue can be called from any thread; observers receive the value on the
                    // main thread.
                    getPaperInfos().postValue(data.data);
                }
            }
        });
    }
}
