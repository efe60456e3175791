/*
 * Stand-in for the unpublished com.microsoft.ai document processor (not served): one live edge
 * detector per key, finding the quad with PhotoProcessor's detection on the frame's luminance.
 */
package com.microsoft.ai;

import android.content.Context;
import android.graphics.Bitmap;

import com.norletia.camera.core.tflite.Classifier;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.LiveEdgeQuad;

import java.util.HashMap;
import java.util.Map;

public class QuadDetectorFactory {
    /** Model asset names of the classifier: the 128 px "sp" and the 256 px "bp" model. */
    static final String SP_MODEL = "sp.tflite";
    static final String BP_MODEL = "bp.tflite";

    private static final Map<Integer, QuadDetector> DETECTORS = new HashMap<>();

    public static synchronized IQuadDetector getDetector(Context context, int key) {
        QuadDetector detector = DETECTORS.get(key);
        if (detector == null) {
            detector = new QuadDetector(context.getApplicationContext(), key);
            DETECTORS.put(key, detector);
        }
        return detector;
    }

    static class QuadDetector implements IQuadDetector {
        /** The luminance copy's longer side, in pixels. */
        private static final int SAMPLE_SIZE = 256;
        /** Corners within this share of the frame's longer side count as the same quad. */
        private static final float SIMILAR_SHARE = 0.03f;

        private final Context context;
        private final int key;
        private final PhotoProcessor processor = new PhotoProcessor();
        private CroppingQuad lastQuad;
        private Classifier classifier;
        private boolean classifierTried;

        QuadDetector(Context context, int key) {
            this.context = context;
            this.key = key;
        }

        @Override
        public synchronized LiveEdgeQuad detectQuad(byte[] nv21, int width, int height) {
            int step = Math.max(1, (Math.max(width, height) + SAMPLE_SIZE - 1) / SAMPLE_SIZE);
            int sw = width / step;
            int sh = height / step;
            int[] pixels = new int[sw * sh];
            for (int y = 0; y < sh; y++) {
                for (int x = 0; x < sw; x++) {
                    int l = nv21[y * step * width + x * step] & 0xff;
                    pixels[y * sw + x] = 0xff000000 | (l << 16) | (l << 8) | l;
                }
            }
            Bitmap luma = Bitmap.createBitmap(pixels, sw, sh, Bitmap.Config.ARGB_8888);
            CroppingQuad quad = processor.detectCroppingQuad(luma, key);
            luma.recycle();
            if (quad.isRectangle(sw, sh)) {
                // nothing stands out from the border: no page in view
                lastQuad = null;
                return new LiveEdgeQuad(null, false);
            }
            quad.transform(sw, sh, sw * step, sh * step, 0);
            boolean similar = lastQuad != null && CroppingQuad.isTwoQuadSimilar(quad, lastQuad,
                    SIMILAR_SHARE * Math.max(width, height));
            lastQuad = quad;
            return new LiveEdgeQuad(quad.clone(), similar);
        }

        @Override
        public synchronized Classifier getClassifier() {
            if (!classifierTried) {
                classifierTried = true;
                try {
                    classifier = Classifier.create(context, Classifier.Device.CPU, 1, SP_MODEL, BP_MODEL, null);
                } catch (Exception e) {
                    // no models or no runtime: detection goes on without the classifier
                    classifier = null;
                }
            }
            return classifier;
        }
    }
}
