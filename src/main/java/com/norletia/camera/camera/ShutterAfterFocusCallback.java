/*
 * Autofocus callback used by capture. It fires the shutter on the first focus result, whether
 * focus succeeded or not; the shared flag ignores any repeat.
 */
package com.norletia.camera.camera;

import android.hardware.Camera;

import java.util.concurrent.atomic.AtomicBoolean;

class ShutterAfterFocusCallback implements Camera.AutoFocusCallback {
    final Camera1Preview preview;
    final AtomicBoolean fired;

    ShutterAfterFocusCallback(final Camera1Preview preview, final AtomicBoolean fired) {
        this.preview = preview;
        this.fired = fired;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (fired.getAndSet(true)) {
            return;
        }
        preview.takePictureNow();
    }
}
