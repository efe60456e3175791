/*
 * Bottom-anchored dialog with a non-cyclic wheel of strings and cancel and confirm buttons. The
 * constructor builds the layout, window and wheel at once, so setItems can attach an adapter right
 * away. Confirm reports the text from items together with the wheel's current index. For that
 * reason, items and the adapter must hold the same entries in the same order.
 */
package com.zc.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.zc.core.R;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog extends Dialog {

    private List<String> items = new ArrayList<>();
    private WheelView wheelView;

    private OnSelectListener listener;

    public WheelPickerDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.picker_dialog);
        Window window = getWindow();
        // Window setup: anchored to the bottom, full width, height fitted to content, no padding
        // or margins and a transparent background, so only the layout itself is drawn.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.abc_share_dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(lp);
        wheelView = findViewById(R.id.wheel_view);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);
        setupWheel();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // The wheel's current index selects the text: an index of 2 reports items.get(2) and 2.
        // Confirm leaves the dialog open.
        int currentItem = wheelView.getCurrentItem();
        listener.onSelect(items.get(currentItem), currentItem);
    }

    public interface OnSelectListener {
        void onSelect(String item, int pos);
    }

    private void setupWheel() {
        wheelView.setCyclic(false);
        wheelView.setOnItemSelectedListener(WheelPickerDialog::onItemSelected);
    }

    private static void onItemSelected(int index) {
    }

    public void setItems(List<String> items, WheelAdapter adapter) {
        // The list is stored in any case; the adapter is applied only when wheelView exists, which
        // the constructor sets before setItems can be called.
        this.items = items;
        if (wheelView != null) {
            wheelView.setAdapter(adapter);
            wheelView.invalidate();
        }
    }
}
