package com.norletia.camera.timing;

import android.util.Log;

/**
 * Times labelled steps with Stopwatches and logs each duration when it is stopped.
 */
public class TimingSession {
    private static final String TAG = "TimingSession";

    public Stopwatch start(String label) {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.label = label;
        stopwatch.start();
        return stopwatch;
    }

    public void stop(Stopwatch stopwatch) {
        stopwatch.stop();
        Log.d(TAG, stopwatch.label + ": " + stopwatch.elapsedMillis() + " ms");
    }
}
