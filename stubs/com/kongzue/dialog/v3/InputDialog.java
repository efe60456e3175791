package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.util.TextInfo;

/**
 * Stand-in for Kongzue DialogV3's InputDialog, built on the platform AlertDialog: a title, a
 * message, one text field and an OK button; a cancel button only once one is set. The dialog
 * shows at once and the chained setters change it in place.
 */
public class InputDialog extends BaseDialog {

    private final AlertDialog dialog;
    private final EditText inputView;
    private OnInputDialogButtonClickListener onOkButtonClickListener;

    private InputDialog(AppCompatActivity context, int titleResId, int messageResId) {
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        dialog = new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setView(inputView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static InputDialog show(AppCompatActivity context, int titleResId, int messageResId) {
        InputDialog inputDialog = new InputDialog(context, titleResId, messageResId);
        inputDialog.showDialog();
        return inputDialog;
    }

    private void showDialog() {
        if (DialogSettings.autoShowInputKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
        if (DialogSettings.autoShowInputKeyboard) {
            inputView.requestFocus();
        }
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        applyButtonStyle(okButton);
        // Set after show so that the listener, not the platform, decides whether the dialog closes.
        okButton.setOnClickListener(v -> {
            String inputText = inputView.getText().toString();
            if (onOkButtonClickListener == null || !onOkButtonClickListener.onClick(this, v, inputText)) {
                doDismiss();
            }
        });
    }

    private void applyButtonStyle(Button button) {
        TextInfo textInfo = DialogSettings.buttonTextInfo;
        if (textInfo != null && textInfo.getFontColor() != 1) {
            button.setTextColor(textInfo.getFontColor());
        }
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    public InputDialog setOkButton(OnInputDialogButtonClickListener listener) {
        return setOnOkButtonClickListener(listener);
    }

    /**
     * Shows a cancel button with this text; pressing it closes the dialog.
     */
    public InputDialog setCancelButton(int textResId) {
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setText(textResId);
        cancelButton.setVisibility(View.VISIBLE);
        applyButtonStyle(cancelButton);
        cancelButton.setOnClickListener(v -> doDismiss());
        return this;
    }

    /**
     * Whether back and a touch outside close the dialog.
     */
    public InputDialog setCancelable(boolean enable) {
        dialog.setCancelable(enable);
        dialog.setCanceledOnTouchOutside(enable);
        return this;
    }

    public InputDialog setInputText(String text) {
        inputView.setText(text);
        inputView.setSelection(inputView.getText().length());
        return this;
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        if (inputInfo.getMAX_LENGTH() > 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputInfo.getMAX_LENGTH())});
        }
        return this;
    }

    @Override
    public void doDismiss() {
        dialog.dismiss();
    }
}
