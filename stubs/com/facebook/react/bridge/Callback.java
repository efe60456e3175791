package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Callback: a JS function handed to a native method, invoked at most
 * once with its arguments.
 */
public interface Callback {

    void invoke(Object... args);
}
