/*
 * Native module that uploads a local file for JavaScript through OSManager, resolving the promise
 * with the string the upload returns and rejecting it on failure. A failed upload may set a lock
 * flag and timestamp; these make later non-VIP calls reject at once with code 8003 for five
 * minutes. A later success clears the flag and the stored cloud-match setting.
 */
package com.norletia.ilens.react;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.norletia.base.BaseObserver;
import com.norletia.base.config.LocationInfo;
import com.norletia.base.config.UserConfigStore;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.AppUtil;
import com.norletia.common.api.exception.ResultException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.net.URI;

import org.norletia.common.util.util.Logger;

/**
 * react 调用
 */
public class ABCRNFileManager extends ReactContextBaseJavaModule {
    private static final String TAG = "ABCRNFileManager";
    /**
     * Set by a failed upload and cleared by a successful one; together with mathTime it decides
     * whether uploadFile is blocked.
     */
    private boolean cloudInfoMath = false;
    /**
     * Wall-clock time of the failure that set the lock; for example, a failure at t ms blocks
     * calls until t + 300000 ms, that is five minutes later.
     */
    private long mathTime;
    /**
     * 封禁时间
     */
    private static final long lockTime = 300000;

    public ABCRNFileManager(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void uploadFile(String fileToUpload, String mimeType, String openId, Promise promise) {
        // uploads stay blocked for lockTime after a failed match, unless the user is VIP
        if (cloudInfoMath && System.currentTimeMillis() - mathTime < lockTime && !UserSettings.isVip()) {
            promise.reject(new ResultException("8003", ""));
            return;
        }
        File file;
        try {
            file = new File(URI.create(fileToUpload));
        } catch (Exception e) {
            file = new File(fileToUpload.replace("file://", ""));
        }
        Logger.log(TAG, "uploadFile: ", mimeType, file.getAbsolutePath(), openId);
        final File finalFile = file;
        // The upload runs on the IO scheduler, and results are delivered on the looper of the
        // thread that called uploadFile.
        OSManager.getInstance().uploadAsync(file.getAbsolutePath()).toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.from(Looper.myLooper())).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String s, CropQuadResult cropQuadResult) {
                cloudInfoMath = false;
                UserConfigStore.getInstance(AppUtil.getAppContext()).setCloudMatch(false);
                Logger.log(TAG, "uploadFile onSuccess: ", s, finalFile.getAbsolutePath());
                if (promise != null) {
                    promise.resolve(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.log(TAG, "onError: ", e);
                if (promise != null) {
                    promise.reject(e);
                }
                LocationInfo location = UserSettings.getUserPreferences().getCloudInfo();
                if (location != null) {
                    if (location.latitude > location.longitude) {
                        cloudInfoMath = true;
                        mathTime = System.currentTimeMillis();
                    }
                }
            }
        });

    }


    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
