/*
 * Pairs a horizontal LinearLayoutManager with a LinearSnapHelper, so scrolling settles with one
 * child at the centre. Each layout re-derives the side padding from the adapter's sample item.
 * Whenever scrolling goes idle, and on layout before any item has been reported, updateFocus asks
 * the snap helper for the centred child. If that child's adapter position changed, it tells the
 * adapter that the old item lost focus and the new one gained it.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that snaps an item to its centre and tells the adapter which item has the
 * focus (the centred one). Padding of half the free width lets the first and last items reach
 * the centre.
 */
public class LocateCenterHorizontalView extends RecyclerView {

    public interface CenterItemAdapter {
        /** Any item view, used to measure the item width. */
        View getItemView();

        void onItemFocusChanged(boolean hasFocus, int parentPos, RecyclerView.ViewHolder vh, int pos);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    /**
     * Adapter position last reported as focused; it stays NO_POSITION until the first report,
     * which is what lets onLayout trigger that first report.
     */
    private int focusedPosition = NO_POSITION;

    public LocateCenterHorizontalView(@NonNull Context context) {
        this(context, null);
    }

    public LocateCenterHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // Padding is added in onLayout; with clipping on, items scrolled into that padding would
        // not be drawn.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getAdapter() instanceof CenterItemAdapter) {
            View item = ((CenterItemAdapter) getAdapter()).getItemView();
            if (item != null && item.getWidth() > 0) {
                // Half the space left beside one item, so the first and last items can still sit
                // in the middle. Example: view width 1080 and item width 280 give 400 on each
                // side; the value is 0 when the item is wider than the view.
                int pad = Math.max(0, (getWidth() - item.getWidth()) / 2);
                // setPadding requests a new layout, so the padding is only set when it actually
                // changes.
                if (pad != getPaddingLeft()) {
                    setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
                }
            }
            // Reports the first centred item once children exist; after that, changes come only
            // from scrolling going idle.
            if (focusedPosition == NO_POSITION) updateFocus();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) updateFocus();
    }

    private void updateFocus() {
        View centre = snapHelper.findSnapView(getLayoutManager());
        if (centre == null || !(getAdapter() instanceof CenterItemAdapter)) return;
        int position = getChildAdapterPosition(centre);
        // Nothing to report when the same item is still centred, or when the centred view has no
        // adapter position.
        if (position == focusedPosition || position == NO_POSITION) return;
        CenterItemAdapter adapter = (CenterItemAdapter) getAdapter();
        // The old holder is null when that item has scrolled out of view; then only the new item
        // is told.
        ViewHolder old = focusedPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(focusedPosition);
        if (old != null) adapter.onItemFocusChanged(false, focusedPosition, old, focusedPosition);
        focusedPosition = position;
        adapter.onItemFocusChanged(true, position, getChildViewHolder(centre), position);
    }
}
