/*
 * Stand-in for TensorFlow Lite's GPU delegate (org.tensorflow:tensorflow-lite-gpu, native): holds
 * no GPU resources here.
 */
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate, AutoCloseable {

    @Override
    public void close() {
    }
}
