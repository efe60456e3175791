package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's DeviceEventManagerModule; only its JS-side event emitter interface
 * is used. ReactContext.getJSModule hands out an emitter that records each event.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}
