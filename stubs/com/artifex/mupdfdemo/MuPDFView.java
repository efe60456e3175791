package com.artifex.mupdfdemo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MuPDF's page view (native viewer, not served): shows one rendered page fitted into
 * its space and holds what the user does on it: pending ink arcs, a selected rectangle of text and
 * a picked annotation. Positions are kept in page space (points from the top-left corner).
 */
public class MuPDFView extends View {

    private final MuPDFCore mCore;
    private final int mPage;
    private final PointF mSize;
    private final List<List<PointF>> mArcs = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private RectF mSelection;
    private Annotation mPicked;
    private int mPickedIndex = -1;
    private int mInkColor;
    private float mInkWidth;

    public MuPDFView(Context context, MuPDFCore core, int page) {
        super(context);
        mCore = core;
        mPage = page;
        mSize = core.getPageSize(page);
    }

    /**
     * As wide as allowed, unless the page would then be taller than allowed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * mSize.y / mSize.x);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            width = Math.round(height * mSize.x / mSize.y);
        }
        setMeasuredDimension(width, height);
    }

    private float scale() {
        return getWidth() / mSize.x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mBitmap == null || mBitmap.getWidth() != getWidth() || mBitmap.getHeight() != getHeight()) {
            // Renders the whole page synchronously on the UI thread, whereas MuPDF's page view
            // renders in a background task, and in patches when zoomed.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCore.drawPage(mBitmap, mPage, getWidth(), getHeight(), 0, 0, getWidth(), getHeight(), new MuPDFCore.Cookie(mCore));
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
        float scale = scale();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mInkColor);
        mPaint.setStrokeWidth(mInkWidth);
        for (List<PointF> arc : mArcs) {
            Path path = new Path();
            for (int i = 0; i < arc.size(); i++) {
                if (i == 0) {
                    path.moveTo(arc.get(i).x * scale, arc.get(i).y * scale);
                } else {
                    path.lineTo(arc.get(i).x * scale, arc.get(i).y * scale);
                }
            }
            canvas.drawPath(path, mPaint);
        }
        if (mPicked != null) {
            mPaint.setColor(Color.BLUE);
            mPaint.setStrokeWidth(2);
            canvas.drawRect(toView(mPicked), mPaint);
        }
        if (mSelection != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x400000FF);
            canvas.drawRect(toView(mSelection), mPaint);
        }
    }

    private RectF toView(RectF rect) {
        float scale = scale();
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }

    private void refresh() {
        mBitmap = null;
        invalidate();
    }

    void setInk(int color, float width) {
        mInkColor = color;
        mInkWidth = width;
        invalidate();
    }

    void startArc(float x, float y) {
        mArcs.add(new ArrayList<>());
        addArcPoint(x, y);
    }

    void addArcPoint(float x, float y) {
        if (!mArcs.isEmpty()) {
            mArcs.get(mArcs.size() - 1).add(new PointF(x / scale(), y / scale()));
            invalidate();
        }
    }

    void undo() {
        if (!mArcs.isEmpty()) {
            mArcs.remove(mArcs.size() - 1);
            invalidate();
        }
    }

    void cancelDraw() {
        mArcs.clear();
        invalidate();
    }

    /**
     * Adds the pending arcs to the page as one ink annotation; width is in view pixels.
     */
    void saveDraw(int color, float width) {
        if (mArcs.isEmpty()) {
            return;
        }
        PointF[][] arcs = new PointF[mArcs.size()][];
        for (int i = 0; i < arcs.length; i++) {
            arcs[i] = mArcs.get(i).toArray(new PointF[0]);
        }
        mCore.addInkAnnotation(mPage, arcs, color, width / scale());
        mArcs.clear();
        refresh();
    }

    void select(float x0, float y0, float x1, float y1) {
        float scale = scale();
        mSelection = new RectF(Math.min(x0, x1) / scale, Math.min(y0, y1) / scale,
                Math.max(x0, x1) / scale, Math.max(y0, y1) / scale);
        invalidate();
    }

    public void deselectText() {
        mSelection = null;
        invalidate();
    }

    /**
     * Puts the selected text on the clipboard; false when nothing with text is selected.
     */
    public boolean copySelection() {
        String text = mSelection == null ? "" : mCore.getText(mPage, mSelection);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("PDF", text));
        deselectText();
        return true;
    }

    public void markupSelection(Annotation.Type type) {
        // Only highlight is made here and other markup types such as underline and strikeout are
        // ignored, whereas MuPDF's page view adds those too.
        if (mSelection != null && type == Annotation.Type.HIGHLIGHT) {
            mCore.addHighlight(mPage, mSelection);
            mSelection = null;
            refresh();
        }
    }

    /**
     * Picks the topmost annotation under the point (view pixels) and gives its bounds in view
     * pixels, or null when there is none.
     */
    RectF pickAnnotationAt(float x, float y) {
        Annotation[] annotations = mCore.getAnnotations(mPage);
        for (int i = annotations.length - 1; i >= 0; i--) {
            if (annotations[i].contains(x / scale(), y / scale())) {
                mPicked = annotations[i];
                mPickedIndex = i;
                invalidate();
                return toView(mPicked);
            }
        }
        return null;
    }

    public void cancelSelect() {
        mPicked = null;
        mPickedIndex = -1;
        invalidate();
    }

    public void deleteSelectedAnnotation() {
        if (mPickedIndex >= 0) {
            mCore.deleteAnnotation(mPage, mPickedIndex);
            mPicked = null;
            mPickedIndex = -1;
            refresh();
        }
    }
}
