/*
 * Native module that starts the album picker for JavaScript and answers the JavaScript callback
 * later, when the picker's result arrives as an ImageModel event on the default EventBus.
 * Callbacks are kept by request code between showImagePicker and onImagePicker. The module
 * registers with the bus on construction and unregisters when the catalyst instance is destroyed.
 */
package com.norletia.ilens.react;

import androidx.annotation.NonNull;

import com.norletia.ilens.react.mo.ImageModel;
import com.norletia.ilens.react.utils.AlbumeUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ABCImagePickerManager extends ReactContextBaseJavaModule {
    private static final String TAG = "ABCImagePickerManager";
    private int curCode;
    private Map<Integer, Callback> callbackMap = new HashMap<>();

    public ABCImagePickerManager(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        EventBus.getDefault().register(this);

    }

    @ReactMethod
    public void showImagePicker(ReadableMap options, Callback promise) {
        Logger.log(TAG, "showImagePicker: ", options, getCurrentActivity());
        int code = AlbumeUtils.IMAGE_PICKER_CODE;
        // The code is a fixed constant, so a second request made before the first is answered
        // replaces the earlier callback, which is then never invoked.
        callbackMap.put(code, promise);
        AlbumeUtils.start(getCurrentActivity(), code);
    }


    @Subscribe
    public void onImagePicker(ImageModel data) {
        Logger.log(TAG, "onImagePicker: ", data.code);

        // Removing the callback means each one is invoked at most once; events with other codes
        // find nothing and are ignored.
        Callback base = callbackMap.remove(data.code);
        if (base != null) {
            WritableMap keyMap = Arguments.createMap();
            keyMap.putBoolean("didCancel", data.isCancel);
            if (!data.isCancel) {
                keyMap.putArray("imagePaths", Arguments.fromList(data.imagePaths));
            }
            base.invoke(keyMap);
        }

    }


    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
