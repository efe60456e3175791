package com.zc.core.page;

/**
 * The states a PageContentView can show over its content.
 */
public enum PageType {
    LOADING, ERROR, EMPTY
}
