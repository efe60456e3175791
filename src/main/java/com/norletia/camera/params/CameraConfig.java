/*
 * Holds the camera's facing, sensor orientation and the display and device rotations, and turns
 * them into the rotation angles for the preview and for JPEGs. It also carries a shutter callback
 * and a provider through which callers reach the current CameraController.
 */
package com.norletia.camera.params;

import android.hardware.Camera;

import com.norletia.camera.camera.CameraController;

public class CameraConfig implements Cloneable {

    public String cameraId;

    public int displayRotation;

    public int deviceRotation;

    public boolean mirrored;

    public int previewFormat;

    public int sensorOrientation;

    public boolean frontFacing;

    public CameraSurfaceProvider surfaceProvider;

    private Camera.ShutterCallback shutterCallback;


    public CameraConfig(CameraSurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public CameraController getCameraSurface() {
        return surfaceProvider.getCameraSurface();
    }


    public void setShutterCallback(Camera.ShutterCallback mShutterCallback) {
        this.shutterCallback = mShutterCallback;
    }

    /**
     * The display rotation is snapped to 0, 90, 180 or 270, and 90 and 270 are then swapped. For
     * example, displayRotation 80 snaps to 90 and becomes 270, so a back camera with sensor 90
     * gives (90 - 270 + 360) % 360 = 180 and a front camera gives (90 + 270) % 360 = 0.
     */
    public int getPreviewOrientation() {
        int result;
        // Round the display rotation to the nearest multiple of 90 degrees.
        int rotation = ((displayRotation + 45) % 360) / 90 * 90;
        if (rotation == 270 || rotation == 90) {
            rotation = (rotation + 180) % 360;
        }
        if (frontFacing) {
            result = (sensorOrientation + rotation) % 360;
        } else {
            result = (sensorOrientation - rotation + 360) % 360;
        }
        return result;
    }

    /**
     * deviceRotation is used as given, without snapping; a back camera with sensor 90 and device 0
     * yields 90, and a front camera with sensor 270 and device 90 yields (360 - 0) % 360 = 0.
     */
    public int getJpegOrientation() {
        final int result;
        if (frontFacing) {
            result = (360 - (sensorOrientation + deviceRotation) % 360) % 360;
        } else {
            result = (sensorOrientation - deviceRotation + 360) % 360;
        }
        return result;
    }


    /**
     * Object.clone makes a shallow copy, so the copy shares the surface provider and shutter
     * callback with this instance.
     */
    @Override
    public CameraConfig clone() {
        try {
            return (CameraConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    public Camera.ShutterCallback getShutterCallback() {
        return shutterCallback;
    }
}
