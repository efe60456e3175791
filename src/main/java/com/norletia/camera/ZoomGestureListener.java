/*
 * Maps each pinch step onto the zoom index of an android.hardware.Camera, writing parameters only
 * when the index changes.
 */
package com.norletia.camera;

import android.hardware.Camera;
import android.view.ScaleGestureDetector;

/**
 * Pinch to zoom: moves the camera's zoom index by the pinch factor.
 */
public class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final Camera camera;

    public ZoomGestureListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return false;
        }
        int max = parameters.getMaxZoom();
        // How far the factor is from 1 scales the whole index range: max 60 and factor 1.05 give a
        // step of 3. The result is clamped to 0 through max.
        int step = Math.round((detector.getScaleFactor() - 1f) * max);
        int zoom = Math.max(0, Math.min(max, parameters.getZoom() + step));
        if (zoom != parameters.getZoom()) {
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
        return true;
    }
}
