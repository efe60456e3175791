/*
 * Collects stroke points, from touches or from addPoint, and draws each segment between
 * consecutive points into an offscreen bitmap that onDraw copies to the screen. The union of all
 * segments, widened by the line width, is kept as the ink bounds that getCropWriteBitmap cuts by.
 * The flags set the width and opacity of each segment.
 */
package com.norletia.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A writing pad: strokes come from touch or from a pen (addPoint) and are drawn into a bitmap.
 * With the pressure flags set (setFlags(3)) the line width follows the pen pressure, otherwise it
 * is even.
 */
public class InkView extends View {

    public static final int FLAG_PRESSURE = 1;
    public static final int FLAG_SOFT = 2;

    private static final float BASE_WIDTH_DP = 3f;
    private static final float MAX_PRESSURE = 1024f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF inkBounds = new RectF();
    private Bitmap inkBitmap;
    private Canvas inkCanvas;
    private int flags;
    private float lastX;
    private float lastY;
    private boolean hasInk;

    public InkView(Context context) {
        this(context, null);
    }

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFlags(int flags) {
        // Flags are added to those already set rather than replacing them; clearFlags removes only
        // the bits given.
        this.flags |= flags;
    }

    public void clearFlags(int flags) {
        this.flags &= ~flags;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            Bitmap old = inkBitmap;
            // The bitmap is rebuilt at each new size and the old ink is copied in at the top left,
            // so ink beyond a smaller size is lost. Until the first size arrives there is no
            // canvas, and addPoint ignores every point.
            inkBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            inkCanvas = new Canvas(inkBitmap);
            if (old != null) {
                inkCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch pressure, normally 0 to 1, is scaled to the 0 to 1024 range that addPoint expects.
        // Returning true keeps the move and up events of the gesture coming.
        addPoint(event.getX(), event.getY(), event.getEventTime(), event.getPressure() * MAX_PRESSURE,
                event.getActionMasked(), true);
        return true;
    }

    /**
     * Adds a point of a stroke: action is a MotionEvent action (down starts a stroke). With refresh
     * set the view redraws at once.
     */
    public void addPoint(float x, float y, long timestamp, float pressure, int action, boolean refresh) {
        if (inkCanvas == null) {
            return;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            float density = getResources().getDisplayMetrics().density;
            float width = BASE_WIDTH_DP * density;
            if ((flags & FLAG_PRESSURE) != 0) {
                // With pressure, the width runs from 0.2 to 2 times the base. At density 2 the
                // base is 6 px: pressure 512 gives 6 px, pressure 50 is raised to the 0.1 floor
                // for 1.2 px, and pressure 2048 is capped at 12 px.
                width = width * 2 * Math.max(0.1f, Math.min(1f, pressure / MAX_PRESSURE));
            }
            paint.setStrokeWidth(width);
            paint.setAlpha((flags & FLAG_SOFT) != 0 ? 200 : 255);
            inkCanvas.drawLine(lastX, lastY, x, y, paint);
            RectF segment = new RectF(Math.min(lastX, x), Math.min(lastY, y), Math.max(lastX, x), Math.max(lastY, y));
            segment.inset(-width, -width);
            // hasInk decides between starting and growing the bounds, because clear leaves the old
            // rectangle in inkBounds and a union would keep it.
            if (hasInk) {
                inkBounds.union(segment);
            } else {
                inkBounds.set(segment);
                hasInk = true;
            }
        }
        lastX = x;
        lastY = y;
        if (refresh) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inkBitmap != null) {
            canvas.drawBitmap(inkBitmap, 0, 0, null);
        }
    }

    public void clear() {
        if (inkBitmap != null) {
            inkBitmap.eraseColor(Color.TRANSPARENT);
        }
        hasInk = false;
        invalidate();
    }

    /**
     * The written part, cut to the bounds of the ink; null when nothing is written.
     */
    public Bitmap getCropWriteBitmap() {
        if (!hasInk || inkBitmap == null) {
            return null;
        }
        // Edges are rounded outward and clipped to the bitmap: bounds 10.4, 5.7 to 50.2, 30.1 give
        // a 41 by 26 crop at 10, 5. Null also comes back when the clipped area is empty, as when
        // all ink lies outside a smaller bitmap.
        int left = Math.max(0, (int) inkBounds.left);
        int top = Math.max(0, (int) inkBounds.top);
        int right = Math.min(inkBitmap.getWidth(), (int) Math.ceil(inkBounds.right));
        int bottom = Math.min(inkBitmap.getHeight(), (int) Math.ceil(inkBounds.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(inkBitmap, left, top, right - left, bottom - top);
    }
}
