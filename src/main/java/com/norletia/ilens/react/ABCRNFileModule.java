/*
 * Native module that posts a request on the default EventBus to open a file chooser, then answers
 * the JavaScript callback when an OpenChoseFileResult with the matching code comes back.
 * chooseFile asks for pdf, png and jpg files under one code, and chooseFileWithType passes a
 * caller-given type under another. Each code keeps one pending callback, and only a result holding
 * exactly one path produces an answer.
 */
package com.norletia.ilens.react;

import androidx.annotation.NonNull;

import com.norletia.base.BaseObserver;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.ListUtil;
import com.norletia.base.util.RxSchedulers;
import com.norletia.ilens.react.mo.OpenChoseFileModel;
import com.norletia.ilens.react.mo.OpenChoseFileResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ABCRNFileModule extends ABCBaseJavaModule {
    private static final String TAG = "ABCRNFileModule";

    private static final int CHOOSE_FILE = 2311;
    private static final int ICLOUD_CODE = 2312;

    private Map<Integer, Callback> callbackMap = new HashMap<>();

    public ABCRNFileModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        EventBus.getDefault().register(this);
    }

    @ReactMethod
    public void chooseFile(Callback promise) {
        EventBus.getDefault().post(new OpenChoseFileModel(CHOOSE_FILE,"pdf","png","jpg"));
        // Storing under the fixed code replaces any callback still pending from an earlier call.
        callbackMap.put(CHOOSE_FILE, promise);
    }

    @ReactMethod
    public void chooseFileWithType(String type,Callback promise) {
        Logger.log(TAG, "chooseFileWithType: ", type);
        callbackMap.put(ICLOUD_CODE, promise);
        EventBus.getDefault().post(new OpenChoseFileModel(ICLOUD_CODE,type));
    }

    @Subscribe
    public void onChooseFileResult(OpenChoseFileResult openChoseFileResult) {
        // The callback is removed before the cancel and count checks, so every matching result
        // consumes it, even when nothing is sent back.
        Callback callback = callbackMap.remove(openChoseFileResult.code);
        if(callback == null){
            return;
        }
        if (openChoseFileResult.isCancel) {
            return;
        }

        if (openChoseFileResult.paths.size() == 1) {
            WritableMap mMap = Arguments.createMap();
            String path = openChoseFileResult.paths.get(0);
            // The extension keeps its dot: for /a/b/scan.heic it is .heic, and a path without a
            // dot gives an empty string.
            int dot = path.lastIndexOf(".");
            String ext = dot >= 0 ? path.substring(dot) : "";
            // Extensions that ListUtil flags are routed through an Observable, and the mapped
            // value becomes filePath in onSuccess; all other paths are answered directly with the
            // chosen path.
            if (ListUtil.needsConversion(ext)) {
                Observable.just(path).map(new Function<String, String>() {
                    @Override
                    public String apply(String path) throws Exception {
                        return null;
                    }
                }).compose(RxSchedulers.singleSchedulers()).subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s, CropQuadResult cropQuadResult) {
                        mMap.putString("filePath", s);
                        Logger.log(TAG, "onChooseFileResult: ", s);
                        callback.invoke(mMap);
                    }
                });
            } else {
                mMap.putString("filePath", openChoseFileResult.paths.get(0));
                Logger.log(TAG, "onChooseFileResult: ", openChoseFileResult.paths.get(0));
                callback.invoke(mMap);
            }
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Pairs with the registration in the constructor, so the bus stops delivering results to a
        // destroyed module.
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
