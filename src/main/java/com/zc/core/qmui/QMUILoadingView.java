/*
 * Draws a spinner of twelve spokes whose opacity rises around the circle, and turns the whole set
 * one step at a time so it appears to spin. A ValueAnimator cycles frameIndex through 0 to 11
 * every 600 ms, and each update redraws the view rotated by frameIndex times 30 degrees. The
 * animation starts when the view is attached or becomes visible and is torn down when it is
 * detached or hidden. size drives both the measured bounds and the spoke geometry.
 */
package com.zc.core.qmui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.zc.core.R;

import org.norletia.common.util.util.SizeUtils;

/**
 * 通用 loading view
 * <p>
 * 格式:   尺寸 |颜色
 */
public class QMUILoadingView extends View {

    private static final int SPOKE_COUNT = 12;
    /**
     * 360 / 12 gives 30 degrees between neighbouring spokes.
     */
    private static final int ANGLE_STEP = 360 / SPOKE_COUNT;

    private Paint paint;

    /**
     * 尺寸
     */
    private int size;
    /**
     * 默认 白色
     */
    private int color;

    //动画帧下标
    private int frameIndex = 0;
    private ValueAnimator animator;

    public QMUILoadingView(Context context) {
        this(context, null);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.QMUILoadingStyle);
    }

    public QMUILoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.QMUILoadingView, defStyle, 0);
        // Falls back to 32 dp converted to pixels, and to white, when the style does not set them.
        size = a.getDimensionPixelSize(R.styleable.QMUILoadingView_qmui_loading_view_size, SizeUtils.dpToPx(32.0f));
        color = a.getInt(R.styleable.QMUILoadingView_android_color, Color.WHITE);
        a.recycle();
        initPaint();
    }

    public QMUILoadingView(Context context, int size, int color) {
        super(context);
        this.size = size;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    public void startAnimation() {
        if (animator == null) {
            // Integer values 0 to 11 across 600 ms give about 50 ms per frame, restarting
            // endlessly.
            animator = ValueAnimator.ofInt(0, SPOKE_COUNT - 1);
            animator.addUpdateListener(updateListener);
            animator.setDuration(600);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            if (!animator.isStarted())
                animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.removeUpdateListener(updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            // Dropping the animator makes the next startAnimation build a fresh one, since the
            // listeners were removed from this one.
            animator = null;
        }
    }

    private void drawSpokes(Canvas canvas, int angle) {
        // For size 48, the stroke is 4 px wide and each spoke is 8 px long.
        final int strokeWidth = size / 12;
        final int spoke = size / 6;

        paint.setStrokeWidth(strokeWidth);

        canvas.rotate(angle, size / 2, size / 2);
        canvas.translate(size / 2, size / 2);
        // Each pass turns another 30 degrees and moves from the centre out to the edge, inset by
        // half the stroke so the round cap stays inside. It then draws a spoke pointing back
        // toward the centre and returns there. Alpha rises from 21 for the first spoke to 255 for
        // the twelfth.
        for (int i = 0; i < SPOKE_COUNT; i++) {
            canvas.rotate(ANGLE_STEP);
            // 逐条按比例增加不透明度
            paint.setAlpha((int) ((i + 1) * 255.0f / SPOKE_COUNT));
            canvas.translate(0, -size / 2 + strokeWidth / 2);
            canvas.drawLine(0, 0, 0, spoke, paint);
            canvas.translate(0, size / 2 - strokeWidth / 2);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saving and restoring around drawSpokes undoes its rotations and translations, which
        // would otherwise stay on the canvas.
        final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawSpokes(canvas, frameIndex * ANGLE_STEP);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            frameIndex = (int) animation.getAnimatedValue();
            invalidate();
        }
    };
}
