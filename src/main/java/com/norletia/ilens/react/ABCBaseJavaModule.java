/*
 * Base for React Native modules that relays progress-bar show and hide requests to the current
 * activity, acting only when that activity is itself a ProgressBarHost; otherwise the request is
 * dropped.
 */
package com.norletia.ilens.react;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norletia.base.util.AppUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.zc.core.ProgressBarHost;

public abstract class ABCBaseJavaModule extends ReactContextBaseJavaModule implements ProgressBarHost {

    public ABCBaseJavaModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }
    /**
     * Bound to the main looper so the activity's progress bar is touched on the UI thread,
     * whatever thread the bridge calls from.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void showProgressBar() {
        handler.post(()->{
            Activity activity = AppUtil.getCurrentActivity();
            if (activity != null && activity instanceof ProgressBarHost) {
                ((ProgressBarHost)activity).showProgressBar();
            }
        });

    }

    @Override
    public void hideProgressBar() {
        handler.post(()->{
            Activity activity = AppUtil.getCurrentActivity();
            if (activity != null && activity instanceof ProgressBarHost) {
                ((ProgressBarHost)activity).hideProgressBar();
            }
        });
    }
}
