/*
 * Default focus indicator, drawing the ic_focus drawable around the current focus rect.
 * beginFocusRect stores the rect, shows the brackets, cancels any running fade and redraws.
 * endFocusSuccess drops the rect and starts a 1.5 second fade to transparent. When the fade ends
 * the view redraws, and onDraw draws nothing because the rect is null.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.norletia.camera.plugin.IBracketsDrawer;

/**
 * A default brackets drawer
 */
public class BracketsDrawerView extends View implements IBracketsDrawer {

    private boolean mIsShowing = false;
    private Rect mRect = null;
    private Drawable focusDrawable;

    /**
     * One reusable fade from opaque to transparent, restarted on each successful focus.
     */
    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);

    public BracketsDrawerView(Context context) {
        super(context);
        // The drawable's minimum size sets the bracket padding in onDraw.
        focusDrawable = getResources().getDrawable(R.drawable.ic_focus);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is redrawn once the fade has finished.
                update();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsShowing && mRect != null) {
            int currentWidth = mRect.width();
            int currentHeight = mRect.height();

            // Each side is offset by a quarter of the size difference. Example: min width 200 and
            // rect width 100 give padX = 25, so the drawn width is 150. The /= 4f result is
            // truncated back to int.
            int padX = (focusDrawable.getMinimumWidth() - currentWidth);
            int padY = (focusDrawable.getMinimumHeight() - currentHeight);
            padX /= 4f;
            padY /= 4f;

            // Each side moves outward by the pad. When the rect is larger than the drawable's
            // minimum, the pad is negative and the bounds shrink. For example, rect width 300 with
            // minimum 200 gives pad -25, so the drawn width is 250.
            focusDrawable.setBounds(mRect.left - padX, mRect.top - padY, mRect.right + padX, mRect.bottom + padY);
            focusDrawable.draw(canvas);
        }
    }



    public void update() {
        invalidate();
    }

    /**
     * Show brackets
     */
    public void showBrackets() {
        // Redraws only when the visibility state actually changes.
        if (!mIsShowing) {
            mIsShowing = true;
            update();
        }
    }

    /**
     * Hide brackets
     */
    public void hideBrackets() {
        if (mIsShowing) {
            mIsShowing = false;
            update();
        }
    }

    /**
     * Set rect
     *
     * @param rectangle Rect
     */
    public void setRect(Rect rectangle) {
        // Only stores the rect. A caller must redraw for the change to appear.
        mRect = rectangle;
    }

    @Override
    public void beginFocusRect(Rect focusRect) {
        this.setRect(focusRect);
        this.showBrackets();
        // Cancels a fade left over from the previous focus, so the new brackets show at full
        // opacity.
        clearAnimation();
        this.update();
    }

    @Override
    public void endFocusSuccess(Rect focusRect) {
        // The rect is dropped before the fade starts. mIsShowing stays true, so the next
        // beginFocusRect only needs a new rect.
        mRect = null;
        startAnimation(alphaAnimation);
    }

    @Override
    public View getView() {
        return this;
    }
}
