/*
 * Stand-in for the unpublished com.microsoft.ai document processor (not served): hands out the
 * PhotoProcessor below, written from the project's callers.
 */
package com.microsoft.ai;

import android.content.Context;

public class PhotoProcessorFactory {

    /**
     * The key chose among processors in the original; this replacement has one kind.
     */
    public static PhotoProcessor create(Context context, int key) {
        return new PhotoProcessor();
    }
}
