/*
 * Stand-in for the unpublished com.microsoft.ai document processor (not served): live edge
 * detection on camera preview frames, written from the project's callers.
 */
package com.microsoft.ai;

import com.norletia.camera.core.tflite.Classifier;
import com.norletia.camera.photoprocess.LiveEdgeQuad;

public interface IQuadDetector {

    /**
     * The page quad on an NV21 frame of width x height, in frame pixels; a null quad when none.
     */
    LiveEdgeQuad detectQuad(byte[] nv21, int width, int height);

    /**
     * The TFLite corner classifier, or null when its models can't be loaded.
     */
    Classifier getClassifier();
}
