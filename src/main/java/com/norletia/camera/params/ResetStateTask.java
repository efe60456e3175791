/*
 * Clears classifying when run through notifyFrameDone, so the next mode-1 frame starts a new
 * classification.
 */
package com.norletia.camera.params;

class ResetStateTask implements Runnable {
    final CameraPreviewTask processor;

    ResetStateTask(CameraPreviewTask processor) {
        this.processor = processor;
    }

    @Override public void run() {
        processor.classifying = false;
    }
}
