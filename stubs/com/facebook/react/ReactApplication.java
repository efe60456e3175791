package com.facebook.react;

/**
 * Stand-in for React Native's ReactApplication: the Application that holds the host of the
 * React Native packages.
 */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
