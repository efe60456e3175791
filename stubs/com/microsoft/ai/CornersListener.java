/*
 * Stand-in for the unpublished com.microsoft.ai document processor (not served): receives the
 * corners a classifier found, as normalized x,y pairs.
 */
package com.microsoft.ai;

public interface CornersListener {
    void onCornersDetected(float[] corners, int type);
}
