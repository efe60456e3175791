package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for android-pdf-viewer's ScrollHandle (the viewer is not served); only passed as null.
 */
public interface ScrollHandle {
}
