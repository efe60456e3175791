/*
 * Horizontal, non-reversed LinearLayoutManager whose smooth scroll runs slower by a settable
 * factor and places the target by its center point. Each smoothScrollToPosition call builds a new
 * LinearSmoothScroller. That scroller multiplies the per-pixel time by speedFactor and measures
 * the distance from the item's center to the padded edge chosen by the snap preference. It also
 * makes the RecyclerView visible once the target view is found.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Multiplier on time per pixel: 10 makes scrolls ten times slower than the default, and values
     * below 1 make them faster.
     */
    private float speedFactor = 10.0f;

    public CarouselScrollLinearLayoutManager(Context context) {
        super(context);
        setOrientation(LinearLayoutManager.HORIZONTAL);
        setReverseLayout(false);
    }

    /**
     * adjust scroll speed
     *
     * @param factor higher is slower
     */
    public void setSpeedFactor(float factor) {
        speedFactor = factor;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is milliseconds per pixel, so a larger factor gives a slower
                // scroll.
                return super.calculateSpeedPerPixel(displayMetrics) * speedFactor;
            }

            //返回：将传入View 的中心点滑动到目标位置所需的水平距离
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                // A layout that cannot scroll horizontally needs no horizontal move.
                if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                    return 0;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Margins are added so the measured box covers the item's decorated width plus its
                // margins.
                final int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
                final int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
                // Midpoint of that box; for example, left 100 and right 300 give 200.
                final int start = left + (right - left) / 2;
                int paddingLeft = layoutManager.getPaddingLeft();
                int end = layoutManager.getWidth() - layoutManager.getPaddingRight();
                // The center is passed as both start and end of the view. SNAP_TO_START then
                // aligns the center with the left padding and SNAP_TO_END with the right edge.
                // SNAP_TO_ANY moves it only as far as needed to lie inside them. For example, with
                // center 500, box 0..400 and SNAP_TO_END, the result is 400 - 500 = -100.
                return calculateDtToFit(start, start, paddingLeft, end, snapPreference);

            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                super.onTargetFound(targetView, state, action);
                // Shows the list once the target item is laid out, so a list hidden until then
                // appears at that point.
                recyclerView.setVisibility(View.VISIBLE);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
