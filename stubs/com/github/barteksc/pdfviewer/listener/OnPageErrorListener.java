package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnPageErrorListener (the viewer is not served).
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
