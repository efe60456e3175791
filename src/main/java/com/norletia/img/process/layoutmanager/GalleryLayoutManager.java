/*
 * Lays items out in one horizontal row. After every layout pass and every horizontal scroll, it
 * hands each attached child and its clamped centre offset to the optional transformer. Offsets are
 * recomputed from the children's current edges each time, so nothing is stored between calls.
 */
package com.norletia.img.process.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list whose items an ItemTransformer restyles by their distance from the centre.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    /**
     * fraction: the item's centre offset from the list's centre in item widths, clamped to -1..1
     * (0 = centred).
     */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private ItemTransformer itemTransformer;

    public GalleryLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    private void transformChildren() {
        if (itemTransformer == null) return;
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Distance of the child's centre from the list centre, measured in the child's own
            // width; Math.max(1, ...) avoids dividing by zero for a zero-width child. Example:
            // list width 1000, child left 600 and right 800 give (700 - 500) / 200 = 1.
            float offset = ((child.getLeft() + child.getRight()) / 2f - center) / Math.max(1, child.getWidth());
            itemTransformer.transformItem(this, child, Math.max(-1f, Math.min(1f, offset)));
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs after the superclass has placed the children, so their left and right edges are
        // final.
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Transforms after the scroll so the fractions reflect the moved children; the scrolled
        // distance is returned unchanged.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }
}
