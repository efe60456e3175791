package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's BaseDialog: the dialog handed to button listeners.
 */
public abstract class BaseDialog {

    public abstract void doDismiss();
}
