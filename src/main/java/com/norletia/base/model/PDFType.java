/*
 * Enumeration of PDF kinds, a plain constant set carrying no extra data.
 */
package com.norletia.base.model;

public enum PDFType {
    IMG,
    FONT,
    CARD,
    ALL
}
