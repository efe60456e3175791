/*
 * Completes a tap-to-focus: returns the preview to READY and reports the rectangle only on
 * success. It does nothing if state has changed meanwhile, for example after a capture began.
 */
package com.norletia.camera.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import com.norletia.camera.cons.CameraState;

class TouchFocusCallback implements Camera.AutoFocusCallback {
    final Camera1Preview preview;
    final Rect focusRect;

    TouchFocusCallback(final Camera1Preview preview, final Rect r) {
        this.preview = preview;
        this.focusRect = r;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (preview.state == CameraState.ADJUSTING_FOCUS) {
            preview.state = CameraState.READY;
            if (success && preview.listener != null) {
                preview.listener.endFocusSuccess(focusRect);
            }
        }
    }
}
