/*
 * Feeds each touch event of the DoodleView to a GestureDetector built on the handler. It also
 * reports every up and cancel to the handler directly, whatever gesture the detector saw, so the
 * handler can end the stroke in progress.
 */
package com.norletia.img.mark.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the DoodleView's touch events into gestures for a DoodleTouchHandler.
 */
public class DoodleTouchDetector {
    private final GestureDetector detector;
    private final DoodleTouchHandler handler;

    public DoodleTouchDetector(Context context, DoodleTouchHandler handler) {
        this.handler = handler;
        this.detector = new GestureDetector(context, handler);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The check follows the detector call, so the detector has handled the event before the
        // stroke is cleared.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.onUpOrCancel();
        }
        return handled;
    }
}
