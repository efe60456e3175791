package com.norletia.base.db.document;

/**
 * Processing state of a whole document.
 */
public enum DocumentStatus {
    UN_DO,
    ING,
    END,
    FAIL
}
