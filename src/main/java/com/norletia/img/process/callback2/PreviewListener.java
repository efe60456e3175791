package com.norletia.img.process.callback2;

/**
 * Told by OcrPresenter how far the soft keyboard covers the window, together with the navigation
 * bar height.
 */
public interface PreviewListener {
    void onKeyboardOffsetChanged(int keyboardHeight, int navBarHeight);
}
