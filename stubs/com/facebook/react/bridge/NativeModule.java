package com.facebook.react.bridge;

import androidx.annotation.NonNull;

/**
 * Stand-in for React Native's NativeModule: a Java object that JS reaches under getName().
 */
public interface NativeModule {

    @NonNull
    String getName();
}
