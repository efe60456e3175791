package com.artifex.mupdfdemo;

import android.graphics.RectF;

/**
 * Stand-in for MuPDF's Annotation (native viewer, not served): an annotation's bounds in page
 * space and its kind.
 */
public class Annotation extends RectF {

    public enum Type {
        HIGHLIGHT, INK, UNKNOWN
    }

    public final Type type;

    public Annotation(float left, float top, float right, float bottom, Type type) {
        super(left, top, right, bottom);
        this.type = type;
    }
}
