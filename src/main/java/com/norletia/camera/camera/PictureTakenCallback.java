/*
 * Receives the captured JPEG and forwards it with the preview orientation, process mode and
 * converted quad. In MORE mode it restarts the preview so another shot can be taken; otherwise
 * state stays TAKEN_PHOTO.
 */
package com.norletia.camera.camera;

import android.hardware.Camera;

import com.norletia.camera.params.CameraConfig;
import com.norletia.camera.cons.CameraState;

class PictureTakenCallback implements Camera.PictureCallback {
    final Camera1Preview preview;

    PictureTakenCallback(final Camera1Preview preview) {
        this.preview = preview;
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        CameraConfig params = preview.params;
        preview.listener.onPictureTaken(data,params.getPreviewOrientation(),preview.processMode,preview.edgeQuad);
        if (preview.pictureModel == TakePictureModel.MORE) {
            camera.startPreview();
            preview.state = CameraState.READY;
        }
    }
}
