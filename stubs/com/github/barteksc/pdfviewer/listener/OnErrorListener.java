package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnErrorListener (the viewer is not served).
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
