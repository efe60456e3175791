/*
 * Supplies the current CameraController that CameraConfig passes on to callers.
 */
package com.norletia.camera.params;

import com.norletia.camera.camera.CameraController;

public interface CameraSurfaceProvider {
    CameraController getCameraSurface();
}
