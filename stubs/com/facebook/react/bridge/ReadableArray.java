package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Stand-in for React Native's ReadableArray: a list passed between JS and Java.
 */
public interface ReadableArray {

    int size();

    @Nullable
    String getString(int index);

    @NonNull
    ArrayList<Object> toArrayList();
}
