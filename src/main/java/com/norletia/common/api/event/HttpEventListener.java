/*
 * Creates one listener per call through FACTORY. It stamps the time at call start and logs the URL
 * with the elapsed whole milliseconds at end or failure.
 */
package com.norletia.common.api.event;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs how long each call took, and why a call failed.
 */
public class HttpEventListener extends EventListener {

    private static final String TAG = "HttpEventListener";

    /**
     * A new instance for each call, so startNanos is never shared between calls.
     */
    public static final Factory FACTORY = HttpEventListener::new;

    private final String url;
    private long startNanos;

    private HttpEventListener(Call call) {
        url = call.request().url().toString();
    }

    @Override
    public void callStart(Call call) {
        startNanos = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        // The division by 1000000 truncates: 2,999,999 ns logs 2ms.
        Log.d(TAG, url + " " + (System.nanoTime() - startNanos) / 1000000 + "ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        Log.d(TAG, url + " failed after " + (System.nanoTime() - startNanos) / 1000000 + "ms: " + ioe);
    }
}
