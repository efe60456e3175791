package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's WritableMap: a ReadableMap that Java fills before handing it to JS.
 */
public interface WritableMap extends ReadableMap {

    void putString(@NonNull String key, @Nullable String value);

    void putBoolean(@NonNull String key, boolean value);

    void putArray(@NonNull String key, @Nullable ReadableArray value);
}
