package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's TextInfo: text style of a dialog part.
 */
public class TextInfo {

    private int fontColor = 1;

    public int getFontColor() {
        return fontColor;
    }

    /**
     * An ARGB colour; the default 1 means "not set".
     */
    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
