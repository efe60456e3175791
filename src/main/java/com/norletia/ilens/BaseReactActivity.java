/*
 * Gives every React Native screen a base context passed through LocaleContextWrapper and a single
 * loading dialog that is created lazily. The ProgressBarHost calls showProgressBar and
 * hideProgressBar open and close this dialog.
 */
package com.norletia.ilens;

import android.content.Context;

import com.facebook.react.ReactActivity;
import com.zc.core.ProgressBarHost;
import com.zc.core.base.LocaleContextWrapper;
import com.zc.core.dialog.LoadingDialog;

/**
 * Base of the React Native screens. The React Native modules show their progress on the current
 * activity through {@link ProgressBarHost}.
 */
public abstract class BaseReactActivity extends ReactActivity implements ProgressBarHost {

    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before it is passed up, so every resource lookup made through
        // this activity goes through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A finishing activity gets no dialog. The isShowing check keeps repeated calls from
        // showing it twice.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showProgressBar() {
        showLoading();
    }

    @Override
    public void hideProgressBar() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before super.onDestroy tears the window
        // down.
        hideLoading();
        super.onDestroy();
    }
}
