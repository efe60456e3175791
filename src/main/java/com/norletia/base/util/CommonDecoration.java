/*
 * Sets RecyclerView item insets from the item's adapter position, the layout manager type and its
 * orientation. The outer edges of the list get the configured left, coverTop, right and bottom
 * paddings. Gaps between neighbours get spacing/2 on each side, so two neighbours add up to one
 * spacing; with odd values integer division loses a pixel, e.g. spacing 5 gives a 4 pixel gap.
 * Grid cells are worked out from position alone, which assumes every item spans one cell.
 */
package com.norletia.base.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CommonDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * Top inset for items after the first row in vertical layouts, and for the rows below the top
     * row in horizontal grids.
     */
    private int innerTop;

    /**
     * Top inset for the first row in vertical layouts, for every item in horizontal lists, and for
     * the top row of horizontal grids.
     */
    private int coverTop;

    private int left;

    private int right;

    private int bottom;

    public CommonDecoration(int spacing, int innerTop) {
        // No outer padding: left, coverTop, right and bottom are all 0.
        this(spacing, innerTop, 0, 0, 0, 0);
    }

    public CommonDecoration(int spacing, int innerTop, int padding) {
        // The same padding is used for all four outer edges, including coverTop.
        this(spacing, innerTop, padding, padding, padding, padding);
    }

    public CommonDecoration(int spacing, int innerTop, int left, int coverTop, int right, int bottom) {
        this.spacing = spacing;
        this.innerTop = innerTop;
        this.left = left;
        this.coverTop = coverTop;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        int count = parent.getAdapter().getItemCount();

        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first, and
        // a single-span grid is treated as a plain list. Staggered layouts fall through with the
        // offsets left by super.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();

            int spanCount = gridLayoutManager.getSpanCount();

            if (GridLayoutManager.VERTICAL == gridLayoutManager.getOrientation()) {
                if (spanCount == 1) {
                    applyVerticalOffsets(outRect, position, count);
                } else {
                    applyVerticalGridOffsets(outRect, position, count, spanCount);
                }
            } else if (gridLayoutManager.getOrientation() == GridLayoutManager.HORIZONTAL) {
                if (spanCount == 1) {
                    applyHorizontalOffsets(outRect, position, count);
                } else {
                    applyHorizontalGridOffsets(outRect, position, count, spanCount);
                }
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager verticalLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (LinearLayoutManager.VERTICAL == verticalLayoutManager.getOrientation()) {
                applyVerticalOffsets(outRect, position, count);
            } else if (verticalLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                applyHorizontalOffsets(outRect, position, count);
            }
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // staggered layouts get no extra offsets
        }
    }

    private void applyVerticalOffsets(Rect outRect, int position, int count) {
        // A single item takes this first branch, so it gets coverTop but no bottom inset.
        if (position == 0) {
            outRect.set(left, coverTop, right, 0);
        } else if (position == count - 1) {
            outRect.set(left, innerTop, right, bottom);
        } else {
            outRect.set(left, innerTop, right, 0);
        }
    }

    private void applyVerticalGridOffsets(Rect outRect, int position, int count, int spanCount) {
        // rows is count divided by spanCount, rounded up, e.g. 7 items in 3 spans give 3 rows.
        // spanIndex 1 marks the first column and 0 the last: position 6 gives 7 % 3 = 1 and row 2,
        // so it takes the left padding and, being in the last row, the bottom inset.
        int rows = count / spanCount + (count % spanCount == 0 ? 0 : 1);

        int row = position / spanCount;

        int spanIndex = (position + 1) % spanCount;

        if (spanIndex == 1) {
            outRect.set(left, row == 0 ? coverTop : innerTop, spacing / 2, row == rows - 1 ? bottom : 0);
        } else if (spanIndex == 0) {
            outRect.set(spacing / 2, row == 0 ? coverTop : innerTop, right, row == rows - 1 ? bottom : 0);
        } else {
            outRect.set(spacing / 2, row == 0 ? coverTop : innerTop, spacing / 2, row == rows - 1 ? bottom : 0);
        }
    }

    private void applyHorizontalOffsets(Rect outRect, int position, int count) {
        if (position == 0) {
            outRect.set(left, coverTop, spacing / 2, bottom);
        } else if (position == count - 1) {
            outRect.set(spacing / 2, coverTop, right, bottom);
        } else {
            outRect.set(spacing / 2, coverTop, spacing / 2, bottom);
        }
    }

    private void applyHorizontalGridOffsets(Rect outRect, int position, int count, int spanCount) {
        int columns = count / spanCount + (count % spanCount == 0 ? 0 : 1);

        // In a horizontal grid items fill each column from top to bottom. So position / spanCount
        // is the column, spanIndex 1 is the top row (coverTop) and spanIndex 0 is the bottom row
        // (bottom inset).
        int column = position / spanCount;

        int spanIndex = (position + 1) % spanCount;

        if (spanIndex == 1) {
            outRect.set(column == 0 ? left : spacing / 2, coverTop, column == columns - 1 ? right : spacing / 2, 0);
        } else if (spanIndex == 0) {
            outRect.set(column == 0 ? left : spacing / 2, innerTop, column == columns - 1 ? right : spacing / 2, bottom);
        } else {
            outRect.set(column == 0 ? left : spacing / 2, innerTop, column == columns - 1 ? right : spacing / 2, 0);
        }
    }
}
