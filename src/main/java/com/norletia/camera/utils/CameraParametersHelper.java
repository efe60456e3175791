package com.norletia.camera.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera parameters from what the device supports.
 */
public class CameraParametersHelper {
    private final Camera.Parameters parameters;

    public CameraParametersHelper(Camera.Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * The supported preview fps range with the highest maximum, and of those the widest;
     * {min, max} in fps * 1000, or null when the camera lists none.
     */
    public int[] determineFpsRange() {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }
        int[] best = null;
        for (int[] range : ranges) {
            if (best == null
                    || range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    || (range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    && range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] < best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                best = range;
            }
        }
        return new int[]{best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]};
    }
}
