/*
 * A builder collects the message, colors and duration. show posts attach to the main thread, which
 * adds a TextView at the bottom of the window's content frame and schedules its removal. The
 * static current holds the bar now on screen, so each new bar first removes the previous one.
 */
package org.norletia.common.util.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-line message bar at the bottom of the window that holds a view. Duration as in
 * Snackbar: -1 short, 0 long, -2 until the next bar, a positive value in milliseconds.
 */
public final class SnackbarUtil {

    private static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Only read and written on the main thread, by attach and dismiss, both of which run through
     * MAIN.
     */
    private static TextView current;

    private final View anchor;
    private CharSequence message = "";
    private int messageColor = Color.WHITE;
    private int backgroundColor = 0xFF323232;
    private int duration = LENGTH_SHORT;

    private SnackbarUtil(View anchor) {
        this.anchor = anchor;
    }

    public static SnackbarUtil with(View view) {
        return new SnackbarUtil(view);
    }

    public SnackbarUtil setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public SnackbarUtil setMessageColor(int color) {
        this.messageColor = color;
        return this;
    }

    public SnackbarUtil setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SnackbarUtil setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        // Posting lets show be called from any thread and defers attach until the main looper runs
        // it.
        MAIN.post(this::attach);
    }

    private void attach() {
        // The content frame of the anchor's window; if it is not found, nothing is shown.
        ViewGroup parent = anchor.getRootView().findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        dismiss(current);
        TextView bar = new TextView(anchor.getContext());
        // 14 dp is converted with the system density, giving 21 px at density 1.5.
        int pad = SizeUtils.dp2px(14);
        bar.setPadding(pad, pad, pad, pad);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setText(message);
        bar.setTextColor(messageColor);
        bar.setBackgroundColor(backgroundColor);
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        current = bar;
        if (duration != LENGTH_INDEFINITE) {
            // -1 maps to 1500 ms and 0 to 2750 ms; any positive value is used as is, so
            // setDuration(4000) keeps the bar for 4 seconds.
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            MAIN.postDelayed(() -> dismiss(bar), millis);
        }
    }

    private static void dismiss(TextView bar) {
        if (bar != null && bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        // The reference is cleared only if it still points at this bar, so an older bar's timer
        // cannot clear the newer bar's reference.
        if (current == bar) {
            current = null;
        }
    }
}
