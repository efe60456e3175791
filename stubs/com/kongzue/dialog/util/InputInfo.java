package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's InputInfo: limits of an input dialog's text field.
 */
public class InputInfo {

    private int MAX_LENGTH = -1;

    public int getMAX_LENGTH() {
        return MAX_LENGTH;
    }

    /**
     * Most characters the field accepts; -1 for no limit.
     */
    public InputInfo setMAX_LENGTH(int MAX_LENGTH) {
        this.MAX_LENGTH = MAX_LENGTH;
        return this;
    }
}
