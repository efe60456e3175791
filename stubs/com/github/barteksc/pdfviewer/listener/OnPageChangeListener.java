package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnPageChangeListener (the viewer is not served).
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
