/*
 * Shows a bottom text-entry popup with a font-color row, and sends the trimmed text plus the
 * selected font color to a FontTextListener when the complete button is pressed.
 * onCreateContentView inflates the layout and wires the menu, input and button, so setFontColor
 * and onClick depend on the content view already existing. Color picks in the embedded menu only
 * tint the input text here. The color that is passed on is read back from the menu when the user
 * confirms.
 */
package com.norletia.img.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norletia.img.R;
import com.zc.core.util.ButtonUtils;

import razerdp.basepopup.BasePopupWindow;

public class FontInputPopup extends BasePopupWindow implements View.OnClickListener, MarkMenuView.MarkMenuListener {

    private MarkMenuView menuView;
    private EditText inputText;
    private Button completeButton;

    /**
     * Receives the confirmed text and the ARGB color int selected in the embedded menu.
     */
    interface FontTextListener{
        void setFontTxt(String txt, int color);
    }

    private FontTextListener fontTextListener;

    public FontInputPopup(Context context) {
        super(context);
    }

    public FontInputPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public void onClick(View v) {
        // Returns early when ButtonUtils reports a fast repeat click on this view id, so a quick
        // double tap submits once.
        if(ButtonUtils.isFastDoubleClick(v.getId())){
            return;
        }
        // Empty or whitespace-only input is ignored and the popup stays open; for example "  "
        // trims to "" and nothing is sent.
        if(!TextUtils.isEmpty(inputText.getText().toString().trim())){
            fontTextListener.setFontTxt(inputText.getText().toString().trim(),menuView.getFontColor());
        }
    }

    /**
     * The color is expected to match one of the menu's font swatches, because setDefaultFontColor
     * looks the swatch up by exact color int.
     */
    public void setFontColor(int color){
        menuView.setDefaultFontColor(color);
        inputText.setTextColor(color);
    }

    @Override
    public void onDrawingColorSelect(int color) {
        inputText.setTextColor(color);
    }

    /**
     * Pen settings do not apply to text entry, so this callback and the size callback do nothing.
     */
    @Override
    public void onPenColorSelect(int color) {

    }

    @Override
    public void onPenSizeSelect(int size) {

    }

    public void setFontTextListener(FontTextListener fontTextListener) {
        this.fontTextListener = fontTextListener;
    }

    @Override
    public View onCreateContentView() {
        View pop = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_keyboard,null,false);
        menuView = pop.findViewById(R.id.mark_menu);
        // Only the font-color row is shown inside this popup.
        menuView.showFontMenu();
        menuView.setOnMenuListener(this);
        inputText = pop.findViewById(R.id.et_data);
        inputText.requestFocus();
        inputText.setFocusable(true);
        completeButton = pop.findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
        return pop;
    }
}
