package com.facebook.react.bridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's ReactContextBaseJavaModule: a native module that keeps the
 * ReactApplicationContext it was created with.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(@NonNull ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    /**
     * The activity now resumed, or null when there is none.
     */
    protected final @Nullable Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    /**
     * Called when the React instance that made this module is destroyed, as on a reload.
     */
    public void onCatalystInstanceDestroy() {
    }
}
