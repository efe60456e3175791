package com.github.barteksc.pdfviewer.util;

/**
 * Stand-in for android-pdf-viewer's FitPolicy (the viewer is not served): which page side fills
 * the view.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
