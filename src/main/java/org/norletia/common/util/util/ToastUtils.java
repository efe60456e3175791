/*
 * Shows short toasts on the main thread, with an optional custom look. The setters store the style
 * in static fields. Each show call posts to the main looper, and makeToast reads those fields
 * there, so a setting changed before the posted task runs still applies. Utils.init must have run
 * first, because every toast reaches the application through Utils.getApp.
 */
package org.norletia.common.util.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread, in the colours and gravity set at start-up.
 */
public final class ToastUtils {

    /**
     * Posting through this handler lets show be called from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int UNSET = -1;

    private static int bgColor = UNSET;
    private static int msgColor = UNSET;
    /**
     * These flags are kept apart from the colour values because every int is a valid colour. For
     * example, -1 is opaque white, so UNSET cannot mark a colour as missing.
     */
    private static boolean bgColorSet;
    private static boolean msgColorSet;
    /**
     * For gravity, UNSET means the toast keeps the platform's default placement.
     */
    private static int gravity = UNSET;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    public static void setBgColor(int color) {
        bgColor = color;
        bgColorSet = true;
    }

    public static void setMsgColor(int color) {
        msgColor = color;
        msgColorSet = true;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void show(int resId) {
        show(Utils.getApp().getString(resId));
    }

    public static void show(CharSequence text) {
        MAIN.post(() -> makeToast(text).show());
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    private static Toast makeToast(CharSequence text) {
        Toast toast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
        // A replacement view is built only when a colour was set; otherwise the platform's own
        // toast layout is kept.
        if (bgColorSet || msgColorSet) {
            TextView view = new TextView(Utils.getApp());
            int pad = SizeUtils.dp2px(12);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setText(text);
            if (msgColorSet) {
                view.setTextColor(msgColor);
            }
            if (bgColorSet) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(bgColor);
                bg.setCornerRadius(SizeUtils.dp2px(6));
                view.setBackground(bg);
            }
            toast.setView(view);
        }
        if (gravity != UNSET) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }
}
