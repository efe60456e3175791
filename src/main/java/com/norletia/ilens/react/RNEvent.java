/*
 * Emits a named event with an optional payload to JS through the device event emitter of the given
 * context.
 */
package com.norletia.ilens.react;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNEvent {
    /**
     * Event name callers pass to sendEvent for share notifications.
     */
    public final static String SHARE_EVENT = "shareDocument";

    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable Object params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
