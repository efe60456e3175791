package com.norletia.ilens.label;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.norletia.common.util.util.KeyboardUtils;

/**
 * Bottom popup for typing a label name: it opens the soft keyboard for its input when shown and
 * closes it when dismissed.
 */
public class LabelInputPopup extends PopupWindow {
    private final EditText inputText;

    public LabelInputPopup(EditText inputText) {
        super(inputText.getContext());
        this.inputText = inputText;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        inputText.post(() -> KeyboardUtils.showSoftInput(inputText));
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInput(inputText);
        super.dismiss();
    }
}
