package com.zc.core.share;

/**
 * What a ShareContent carries.
 */
public enum ShareContentType {
    LINK, IMG, MULTIPLE_IMG, FILE, DOCX
}
