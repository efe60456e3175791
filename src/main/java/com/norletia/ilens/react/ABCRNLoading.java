/*
 * Native module, exposed to JavaScript as ABCRNHUD, that shows and hides the current activity's
 * progress bar by repeating the main-thread relay of the base module without extending it. The
 * status text passed to showHUDWithStatus is not displayed, and if the current activity is null or
 * not a ProgressBarHost the call does nothing.
 */
package com.norletia.ilens.react;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norletia.base.util.AppUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zc.core.ProgressBarHost;

public class ABCRNLoading extends ReactContextBaseJavaModule {
    
    public ABCRNLoading(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    
    /**
     * Main-looper handler, so the progress-bar calls run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    
    @ReactMethod
    public void showHUDWithStatus(String status) {
        handler.post(()->{
            Activity activity = AppUtil.getCurrentActivity();
            if (activity != null && activity instanceof ProgressBarHost) {
                ((ProgressBarHost)activity).showProgressBar();
            }
        });
    }

    @ReactMethod
    public void dismissHUDWithStatus() {
        handler.post(()->{
            Activity activity = AppUtil.getCurrentActivity();
            if (activity != null && activity instanceof ProgressBarHost) {
                ((ProgressBarHost)activity).hideProgressBar();
            }
        });
    }


    @NonNull
    @Override
    public String getName() {
        return "ABCRNHUD";
    }
}
