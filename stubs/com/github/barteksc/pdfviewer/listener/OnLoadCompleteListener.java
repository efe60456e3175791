package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's OnLoadCompleteListener (the viewer is not served).
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
