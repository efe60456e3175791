package com.norletia.img.process.callback2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window for the soft keyboard and tells the listener how far it covers
 * the window. load starts watching, release stops it.
 */
public class OcrPresenter implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private PreviewListener listener;
    private int keyboardHeight = -1;

    public OcrPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void load() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void release() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int navBarHeight = 0;
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navBarHeight = activity.getResources().getDimensionPixelSize(id);
        }
        // Anything below the visible frame beyond the navigation bar is the keyboard.
        int height = Math.max(0, decorView.getRootView().getHeight() - visible.bottom - navBarHeight);
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardOffsetChanged(height, navBarHeight);
            }
        }
    }
}
