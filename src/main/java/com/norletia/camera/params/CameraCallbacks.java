package com.norletia.camera.params;

import android.graphics.Rect;

import com.norletia.camera.photoprocess.LiveEdgeQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;

/**
 * Callbacks for camera setup, preview start, focus and capture. onPictureTaken passes the original
 * bytes with the mode and the detected quad.
 */
public interface CameraCallbacks {

    void onSurfaceChanged(int width, int height);

    /**
     * Called when an error occurs while initializing the camera.
     */
    void onCameraInitializationFailure(String msg);

    /**
     * Called when the preview has successfully started.
     */
    void onStartPreviewSuccess();

    /**
     * Called when the autofocus has started.
     * @param focusRect The focus rect.
     */
    void beginFocusRect(Rect focusRect);

    /**
     * Called when the autofocus has completed successfully.
     * @param focusRect The focus rect.
     */
    void endFocusSuccess(Rect focusRect);

    /**
     * Called when the photo has been taken.
     */
    void onPictureTaken(byte[] originalData, int width, PhotoProcessMode model, LiveEdgeQuad quad);
}
