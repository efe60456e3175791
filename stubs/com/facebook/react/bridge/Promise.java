package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's Promise: the JS promise a native method settles once.
 */
public interface Promise {

    void resolve(@Nullable Object value);

    void reject(Throwable throwable);
}
