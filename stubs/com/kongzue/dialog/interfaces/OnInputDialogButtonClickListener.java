package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Stand-in for Kongzue DialogV3's OnInputDialogButtonClickListener: gets the typed text when an
 * input dialog's button is pressed. Returning true keeps the dialog open; false closes it.
 */
public interface OnInputDialogButtonClickListener {

    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
