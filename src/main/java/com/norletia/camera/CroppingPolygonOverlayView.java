/*
 * Draws the detected document outline as a filled polygon, since the paint keeps its default fill
 * style. It also runs a fade state machine and an auto-capture timer. Each updatePath call gets
 * hull points and a similarity flag: dissimilar frames replace the outline, and similar frames
 * only bump a counter. checkCntChange closes a 2.5-second window and either shows a steady-hand
 * toast or posts the autoTake runnable to the listener. updateAnimationState reports whether the
 * outline should be visible. resetCamera schedules a delayed auto take, while clean and detaching
 * cancel it.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.norletia.camera.plugin.IFrameOverlay;

import org.norletia.common.util.util.ToastUtils;

/**
 * 文档边缘拍摄检测view
 */
public class CroppingPolygonOverlayView extends View implements IFrameOverlay {

    /**
     * Minimum number of similar frames inside one timing window before an auto take is posted.
     */
    public static final int SHAKE_CNT = 2;
    private static final String TAG = "timerTask";
    private Paint mPaint = null;// 路径的画笔
    private Path mPath = null;// 路径
    private OnCroppingReadyTake onCroppingReadyTake;
    /**
     * Similar frames counted since the current window started; reset when a window closes.
     */
    private int currentSimilarCount = 0;
    private static final int AUTO_TAKE_DELAY = 2500;
    /**
     * Posted either after a completed window or by resetCamera, and removed by every updatePath,
     * clean and detach.
     */
    Runnable autoTake = new Runnable() {
        @Override
        public void run() {
            if (onCroppingReadyTake != null) onCroppingReadyTake.onAutoTake();
        }
    };
    /**
     * Start time of the current timing window; zero means no window is open, and the next
     * updatePath opens one.
     */
    private long startDate;
    private float[] points;


    public CroppingPolygonOverlayView(Context context) {
        super(context);
        final int lineColor = getResources().getColor(R.color.c1);
        mAnimationState = FadingAnimationState.HIDDEN;
        mPaint = new Paint();
        mPaint.setColor(lineColor);
        // Both animations are built once and reused for every fade.
        mFadeInAnimation = createAlphaAnimation(true);
        mFadeOutAnimation = createAlphaAnimation(false);
    }

    public void setOnCroppingReadyTake(OnCroppingReadyTake onCroppingReadyTake) {
        this.onCroppingReadyTake = onCroppingReadyTake;
    }

    /**
     * Replaces any pending auto take with one that fires 2500 ms from now, unless a later
     * updatePath cancels it.
     */
    public void resetCamera() {
        removeCallbacks(autoTake);
        postDelayed(autoTake, AUTO_TAKE_DELAY);
    }

    /**
     * Draws the document borders on the canvas according to the borders length and location provided
     *
     * @see View#onDraw(Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // Nothing is drawn when there is no outline, for example after clean or after a frame with
        // no hull points.
        if (mPath != null && this.getVisibility() == VISIBLE) {
            canvas.drawPath(mPath, mPaint);// 画出当前的路径
        }
    }

    /**
     * Animates out the cropping polygon overlay view
     */
    private void startFadeOutAnimation() {
        this.startAnimation(mFadeOutAnimation);
        mAnimationState = FadingAnimationState.FADING_OUT;
    }

    /**
     * Animates in the cropping polygon overlay view
     */
    private void startFadeInAnimation() {
        this.startAnimation(mFadeInAnimation);
        mAnimationState = FadingAnimationState.FADING_IN;
    }

    private FadingAnimationState mAnimationState;
    private Animation mFadeOutAnimation;
    private Animation mFadeInAnimation;

    @Override
    public boolean updateAnimationState(final boolean documentAreaOnFrame, final boolean similarFrame) {
        // Finished animations are promoted first so the switch sees settled states; this relies on
        // the method being called repeatedly.
        if (FadingAnimationState.FADING_IN == mAnimationState && mFadeInAnimation.hasEnded()) {
            mAnimationState = FadingAnimationState.SHOWN;
        }

        if (FadingAnimationState.FADING_OUT == mAnimationState && mFadeOutAnimation.hasEnded()) {
            mAnimationState = FadingAnimationState.HIDDEN;
        }

        boolean showPolygon;

        switch (mAnimationState) {
            case HIDDEN:
                // Fading in from hidden needs only a document in frame; similarity is checked only
                // once a fade-in has started or finished.
                if (documentAreaOnFrame) {
                    startFadeInAnimation();

                    showPolygon = true;
                } else {

                    showPolygon = false;
                }
                break;
            case FADING_IN:
                if (!documentAreaOnFrame || !similarFrame) {
                    // Immediately start fading out
                    this.clearAnimation();
                    startFadeOutAnimation();

                    showPolygon = false;
                } else {

                    showPolygon = true;
                }
                break;
            case SHOWN:
                if (!documentAreaOnFrame || !similarFrame) {
                    startFadeOutAnimation();

                    showPolygon = false;
                } else {

                    showPolygon = true;
                }
                break;
            case FADING_OUT:
                // Do not iterate until we are actually hidden
                showPolygon = false;
                break;
            default:
                throw new IllegalStateException(
                        "Unexpected animation state: " + mAnimationState.toString());
        }

        return showPolygon;

    }

    /**
     * Creates an alpha animation
     *
     * @param in whether it is fade in or not
     * @return the animation created
     */
    private Animation createAlphaAnimation(final boolean in) {
        Animation animation = null;

        // The fade runs between fully transparent and half opacity: 200 ms in, 350 ms out.
        if (in) {
            animation = new AlphaAnimation(0.0f, 0.5f);
        } else {
            animation = new AlphaAnimation(0.5f, 0.0f);
        }
        animation.setDuration(in ? 200 : 350);
        // The end alpha is kept after the animation, so a faded-out view stays invisible while its
        // visibility is still VISIBLE.
        animation.setFillAfter(true);
        return animation;
    }

    private enum FadingAnimationState {
        HIDDEN,
        FADING_IN,
        SHOWN,
        FADING_OUT,
    }


    /**
     * Creates a new cropping path using the document borders according to the borders length and location provided
     *
     * @see IFrameOverlay#updatePath(float[], boolean)
     */
    @Override
    public void updatePath(final float[] hull, final boolean similarFrame) {

        this.points = hull;

        if (startDate == 0) startDate = System.currentTimeMillis();

        // Every frame update cancels a pending delayed auto take, including one scheduled by
        // resetCamera.
        removeCallbacks(autoTake);
        Log.e("updatePath", " points = " + (hull != null) + "" + " isSimilar " + similarFrame);
        // Only dissimilar frames rebuild the outline; a similar frame keeps the previous polygon.
        if (!similarFrame) {
            if (null != hull && 0 != hull.length) {

                final Path tempPath = new Path();
                tempPath.moveTo(hull[0], hull[1]);

                // The hull is a flat x,y array, so 8 values give 4 vertices joined and closed. An
                // odd trailing value is ignored.
                for (int i = 1; i < hull.length / 2; i++) {
                    tempPath.lineTo(hull[2 * i], hull[2 * i + 1]);
                }
                tempPath.close();

                mPath = tempPath;
            } else {
                mPath = null;
            }
        } else {
            currentSimilarCount++;
        }

        checkCntChange();


        update();
    }

    private void checkCntChange() {

        // The window only advances while auto-take is enabled by the listener.
        if (onCroppingReadyTake != null && onCroppingReadyTake.isOpenAutoTake()) {

            long now = System.currentTimeMillis();

            // After at least 2500 ms, fewer than 2 similar frames triggers the shake toast, and 2
            // or more posts the auto take.
            if (now - startDate >= AUTO_TAKE_DELAY) {

                Log.e("updatePath", "count=" + currentSimilarCount);
                if (currentSimilarCount < SHAKE_CNT) {
                    ToastUtils.show(R.string.takeing_shake);
                } else {
                    post(autoTake);
                }

                // The counter and the start time are both cleared, so the next updatePath opens a
                // fresh window.
                currentSimilarCount = 0;
                startDate = 0;

            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoTake);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * @see IFrameOverlay#clean()
     */
    @Override
    public void clean() {
        // Cancels any pending auto take and drops the outline, so the next draw paints nothing.
        removeCallbacks(autoTake);
        this.mPath = null;
        update();
    }

    public void update() {
        this.invalidate();
    }

    /**
     * @see com.norletia.camera.plugin.IFrameOverlay#getView()
     */
    @Override
    public View getView() {
        return this;
    }

    public interface OnCroppingReadyTake {

        boolean isOpenAutoTake();

        void onAutoTake();
    }
}
