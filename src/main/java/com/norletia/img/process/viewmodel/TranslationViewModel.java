/*
 * Adds nothing to the inherited view model; it only passes the Application to the base
 * constructor.
 */
package com.norletia.img.process.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.zc.core.lifecycle.AbsViewModel;

public class TranslationViewModel extends AbsViewModel {

    public TranslationViewModel(@NonNull Application application) {
        super(application);
    }
}
