/*
 * Lists the seven export kinds an ExportItem can carry.
 */
package com.zc.core.window.data;

public enum ExportType {

    PDF, MIN_PDF, IMG, EMAIL, PRIVATE_LINE, ALBUM, WORD

}
