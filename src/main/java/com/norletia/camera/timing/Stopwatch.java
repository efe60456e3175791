/*
 * Measures an interval with the monotonic nanosecond clock. start sets both ends, so elapsedMillis
 * reads 0 until stop is called.
 */
package com.norletia.camera.timing;

public class Stopwatch {
    public long stopNanos;
    public long startNanos;
    public String label;

    public static long nowNanos() {
        return System.nanoTime();
    }

    public Stopwatch() {
    }

    public long elapsedMillis() {
        return (stopNanos - startNanos) / 1000000L;
    }

    public void start() {
        startNanos = nowNanos();
        stopNanos = startNanos;
    }

    public void stop() {
        stopNanos = nowNanos();
    }

}
