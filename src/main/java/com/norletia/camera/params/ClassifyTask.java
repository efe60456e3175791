/*
 * Runs the classifier on the process thread over the 128x128 crop, passing the full preview size,
 * then calls notifyFrameDone so that a new classification can start.
 */
package com.norletia.camera.params;

import com.norletia.camera.core.tflite.Classifier;

class ClassifyTask implements Runnable {
    final CameraPreviewTask processor;
    final Classifier classifier;

    ClassifyTask(CameraPreviewTask processor, Classifier classifier) {
        this.processor = processor;
        this.classifier = classifier;
    }

    @Override public void run() {
        classifier.recognizeImage(processor.croppedBitmap,
                processor.previewWidth,
                processor.previewHeight,
                1);

        processor.notifyFrameDone();
    }
}
