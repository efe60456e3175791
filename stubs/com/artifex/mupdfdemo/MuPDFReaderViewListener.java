package com.artifex.mupdfdemo;

import android.graphics.RectF;

/**
 * Stand-in for the MuPDF viewer's listener (native viewer, not served): page changes, taps and
 * an annotation picked in viewing mode (its bounds in view pixels).
 */
public interface MuPDFReaderViewListener {
    void onMoveToChild(int i);

    void onTapMainDocArea();

    void onDocMotion();

    void onHit(Hit item);

    void onItemSelect(RectF rect);
}
