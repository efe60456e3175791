package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's WritableArray: a ReadableArray that Java fills before handing it to
 * JS.
 */
public interface WritableArray extends ReadableArray {

    void pushString(@Nullable String value);
}
