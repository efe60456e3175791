package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Stand-in for React Native's ReadableMap: a string-keyed map passed between JS and Java.
 */
public interface ReadableMap {

    boolean hasKey(@NonNull String name);

    @Nullable
    String getString(@NonNull String name);

    boolean getBoolean(@NonNull String name);

    @Nullable
    ReadableArray getArray(@NonNull String name);

    @NonNull
    HashMap<String, Object> toHashMap();
}
