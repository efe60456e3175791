/*
 * Draws one filled band in a color resource across the full view width, its vertical bounds taken
 * from a rectangle supplied through setRect. Nothing is drawn until a rectangle is set, and each
 * new one triggers a redraw.
 */
package com.norletia.img.process.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.norletia.img.R;

public class MarkView extends View {

    /**
     * Configured once in initPaint and reused for every draw.
     */
    private Paint paint = new Paint();
    private RectF rect;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(getResources().getColor(R.color.f1));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Invalidating makes onDraw run again with the new bounds.
     */
    public void setRect(RectF rect) {
        this.rect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect != null) {
            // The band's top is rect.top and its bottom is the view height minus rect.height()
            // minus rect.bottom: with height 1000, top 100 and bottom 300, the rect height is 200
            // and the band spans 100 to 500.
            canvas.drawRect(new RectF(0,
                    rect.top,
                    getWidth(),
                    getHeight() - rect.height() - rect.bottom),
                    paint);
        }
    }
}
