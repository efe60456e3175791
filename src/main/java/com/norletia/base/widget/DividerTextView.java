/*
 * Draws a light grey line across the top of a text view after the text has been drawn, so the line
 * lies over anything the text puts there.
 */
package com.norletia.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView with a thin divider line along its top edge.
 */
public class DividerTextView extends AppCompatTextView {

    private final Paint dividerPaint = new Paint();

    public DividerTextView(Context context) {
        this(context, null);
    }

    public DividerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DividerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dividerPaint.setColor(Color.LTGRAY);
        // The width is half a density-independent pixel but never under one pixel: density 3 gives
        // 1.5 px, while density 1 would give 0.5 and is raised to 1.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), 0, dividerPaint);
    }
}
