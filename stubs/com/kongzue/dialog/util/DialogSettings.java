package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's DialogSettings: app-wide look of the dialogs.
 */
public class DialogSettings {

    /**
     * Text style of the dialog buttons; null keeps the platform style.
     */
    public static TextInfo buttonTextInfo;

    /**
     * Whether an input dialog opens the soft keyboard when it shows.
     */
    public static boolean autoShowInputKeyboard = false;
}
