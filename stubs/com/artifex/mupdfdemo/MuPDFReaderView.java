/*
 * Shows only the current page, with no pinch zoom and no neighbouring pages laid out, unlike
 * MuPDF's ReaderView, which scales pages and keeps the adjacent pages beside the current one.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for MuPDF's reader view (native viewer, not served): shows one page of the adapter at a
 * time. Viewing mode turns pages on a horizontal fling and picks annotations on a tap; Drawing
 * mode draws ink arcs with a finger; Selecting mode drags a rectangle over text. Page views are
 * kept, so pending ink survives turning pages until it is saved or cancelled.
 */
public class MuPDFReaderView extends FrameLayout {

    public enum Mode {
        Viewing, Selecting, Drawing
    }

    /**
     * Every page view, once shown, stays cached here for the life of the adapter, whereas MuPDF's
     * reader removes views that are far from the current page.
     */
    private final SparseArray<MuPDFView> mViews = new SparseArray<>();
    private final GestureDetector mGestures;
    private Adapter mAdapter;
    private MuPDFReaderViewListener mListener;
    private Mode mMode = Mode.Viewing;
    private int mCurrent;
    private int mInkColor = Color.BLACK;
    /**
     * The pen menu's medium size, which it shows selected at the start.
     */
    private float mInkWidth = 15;
    private float mDownX;
    private float mDownY;

    public MuPDFReaderView(Context context) {
        this(context, null);
    }

    public MuPDFReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mListener != null) {
                    mListener.onDocMotion();
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    if (vx < 0) {
                        moveToNext();
                    } else {
                        moveToPrevious();
                    }
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mViews.clear();
        show(0);
    }

    public void setListener(MuPDFReaderViewListener listener) {
        mListener = listener;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public MuPDFView getDisplayedView() {
        return mViews.get(mCurrent);
    }

    private void show(int page) {
        removeAllViews();
        mCurrent = page;
        if (mAdapter == null || page >= mAdapter.getCount()) {
            return;
        }
        MuPDFView view = mViews.get(page);
        if (view == null) {
            view = (MuPDFView) mAdapter.getView(page, null, this);
            view.setInk(mInkColor, mInkWidth);
            mViews.put(page, view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (mListener != null) {
            mListener.onMoveToChild(page);
        }
    }

    public void moveToNext() {
        if (mAdapter != null && mCurrent + 1 < mAdapter.getCount()) {
            // Swaps the page at once, whereas MuPDF's reader slides the next page onto the screen
            // with an animation.
            show(mCurrent + 1);
        }
    }

    public void moveToPrevious() {
        if (mAdapter != null && mCurrent > 0) {
            show(mCurrent - 1);
        }
    }

    public void undo() {
        MuPDFView view = getDisplayedView();
        if (view != null) {
            view.undo();
        }
    }

    public void cancelDraw() {
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).cancelDraw();
        }
    }

    public void saveDraw() {
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).saveDraw(mInkColor, mInkWidth);
        }
    }

    public void setPaintStrockWidth(float width) {
        mInkWidth = width;
        updateInk();
    }

    public void setInkColor(int color) {
        mInkColor = color;
        updateInk();
    }

    private void updateInk() {
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).setInk(mInkColor, mInkWidth);
        }
    }

    private void onTap(float x, float y) {
        MuPDFView view = getDisplayedView();
        if (mListener == null || view == null) {
            return;
        }
        RectF picked = view.pickAnnotationAt(x - view.getLeft(), y - view.getTop());
        if (picked != null) {
            mListener.onHit(Hit.Annotation);
            picked.offset(view.getLeft(), view.getTop());
            mListener.onItemSelect(picked);
        } else {
            mListener.onHit(Hit.Nothing);
            mListener.onTapMainDocArea();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MuPDFView view = getDisplayedView();
        if (view == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - view.getLeft();
        float y = event.getY() - view.getTop();
        switch (mMode) {
            case Drawing:
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    view.startArc(x, y);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    view.addArcPoint(x, y);
                }
                return true;
            case Selecting:
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownX = x;
                    mDownY = y;
                } else {
                    view.select(mDownX, mDownY, x, y);
                }
                return true;
            default:
                return mGestures.onTouchEvent(event);
        }
    }
}
