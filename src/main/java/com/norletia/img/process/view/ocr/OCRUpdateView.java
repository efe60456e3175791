/*
 * Provides an in-place editor for one OCR text box. setData loads the box's rectangle and result,
 * the user edits the text, and the complete button hands the rectangle, the original result and
 * the new string to the listener. Changes of visibility drive the listener's onShow and onHide and
 * show or hide the soft keyboard, so callers open and close the editor through setVisibility.
 */
package com.norletia.img.process.view.ocr;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norletia.base.model.OCRResult;
import com.norletia.img.R;

import org.norletia.common.util.util.KeyboardUtils;

public class OCRUpdateView extends FrameLayout {

    private EditText editText;
    private Button completeButton;
    private Button cancelButton;
    private static final String TAG = "OCRUpdateView";
    private OnOCRUpdateListener listener;
    private RectF curRect;
    private OCRResult ocrResult;


    public OCRUpdateView(Context context) {
        this(context, null);
    }

    public RectF getCurRect() {
        return curRect;
    }

    public EditText getEditView() {
        return editText;
    }


    public OCRUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setOnOCRUpdateListener(OnOCRUpdateListener listener) {
        this.listener = listener;
    }

    public OCRUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_update_ocr_data, this);

        editText = (EditText) findViewById(R.id.et_data);
        completeButton = (Button) findViewById(R.id.btn_complete);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        completeButton.setOnClickListener(this::onCompleteClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    /**
     * Without a listener the click does nothing and the editor stays open. With one, onUpdate is
     * reported before hiding, so the listener sees onUpdate before onHide.
     */
    private void onCompleteClick(View view) {
        if (listener != null) {
            listener.onUpdate(curRect, ocrResult, editText.getText().toString());
            setVisibility(GONE);
        }
    }

    private void onCancelClick(View view) {
        setVisibility(GONE);
    }

    /**
     * Listener callbacks and keyboard handling run only when a listener is set. Showing the
     * keyboard is posted to the edit field's queue, so it runs after this visibility change has
     * been processed rather than inside it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (listener != null) {
            if (visibility == VISIBLE) {
                listener.onShow();
                editText.post(this::showKeyboard);
            } else {
                listener.onHide();
                KeyboardUtils.hideSoftInput(editText);
            }
        }
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(editText);
    }


    /**
     * ocrResult and its text must be non-null. The cursor is placed after the last character, and
     * curRect is only kept to be passed back in onUpdate.
     */
    public void setData(RectF curRect, OCRResult ocrResult) {
        this.curRect = curRect;
        this.ocrResult = ocrResult;
        editText.setText(ocrResult.text);
        editText.setSelection(ocrResult.text.length());
    }

    public interface OnOCRUpdateListener {
        void onUpdate(RectF rect, OCRResult result, String text);

        void onHide();

        void onShow();
    }
}
