/*
 * Names three kinds of edit: highlight, copy and draw.
 */
package com.norletia.pdflib;

public enum EditType {

    /**
     * highlight
     */
    HIGHLIGHT,

    /**
     * copy
     */
    COPY,

    /**
     * draw
     */
    DRAW;
}
