/*
 * A successful crop delivers a ProcessResult; a failure carries no details.
 */
package com.norletia.camera.listener;

import com.norletia.camera.photoprocess.ProcessResult;

/**
 * Result of CropView.cropDone.
 */
public interface OnCropViewListener {
    void onCropResult(ProcessResult result);

    void onCropFail();
}
