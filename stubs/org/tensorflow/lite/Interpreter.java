/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite). The real one runs
 * models in a native library that this build does not ship, so no model can be loaded: the
 * constructor refuses every model file as the real one refuses a file it cannot load.
 */
package org.tensorflow.lite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Interpreter implements AutoCloseable {

    public static class Options {
        int numThreads = -1;
        boolean useNNAPI;
        final List<Delegate> delegates = new ArrayList<>();

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options setUseNNAPI(boolean useNNAPI) {
            this.useNNAPI = useNNAPI;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }
    }

    public Interpreter(File modelFile, Options options) {
        throw new IllegalArgumentException("Cannot load model " + modelFile
                + ": no TensorFlow Lite runtime in this build");
    }

    public void run(Object input, Object output) {
        throw new IllegalStateException("Interpreter has no model");
    }

    @Override
    public void close() {
    }
}
