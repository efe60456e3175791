package com.zc.core.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager used by the camera mode pager and the OCR proofread pager.
 */
public class ScrollableViewPager extends ViewPager {

    private EnabledCheck enabledCheck;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swiping is asked of the check on each touch; with no check set it stays on.
     */
    public void setViewPagerEnabled(EnabledCheck enabledCheck) {
        this.enabledCheck = enabledCheck;
    }

    private boolean isSwipeEnabled() {
        return enabledCheck == null || enabledCheck.isEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeEnabled() && super.onTouchEvent(ev);
    }

    public interface EnabledCheck {
        boolean isEnabled();
    }
}
