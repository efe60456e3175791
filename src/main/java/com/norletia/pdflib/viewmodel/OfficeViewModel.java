package com.norletia.pdflib.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.norletia.base.domain.api.WebApiService;
import com.zc.core.lifecycle.AbsViewModel;

/**
 * View model of the office file preview; the preview itself needs no requests.
 */
public class OfficeViewModel extends AbsViewModel<WebApiService> {

    public OfficeViewModel(@NonNull Application application) {
        super(application);
    }
}
