/*
 * Holds a text and a millisecond timestamp in two public mutable fields.
 */
package com.norletia.base.db.document;

public class PageRecord {
    public long timeMillis;
    public String text;

    public PageRecord() {
    }
}
