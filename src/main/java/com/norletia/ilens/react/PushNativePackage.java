/*
 * Registers seven native modules with React Native, each built on the same
 * ReactApplicationContext, and adds no view managers.
 */
package com.norletia.ilens.react;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PushNativePackage implements ReactPackage {


    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {

        // Creates new instances on every call, so each new context gets its own PushNativeModel
        // with its own EventBus registration.
        return Arrays.asList(new PushNativeModel(reactContext),new ABCRNFileManager(reactContext),
        new ABCRNLoading(reactContext), new ABCImagePickerManager(reactContext),
                new ABCRNFileModule(reactContext), new ABCRNPDFModule(reactContext),new ABCRNAlertView(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
