/*
 * Draws in layers on each onDraw: a filled disc in the background colour, then the image clipped
 * to that disc, then an optional border stroke on the same circle. init must run before use, since
 * it switches the image to matrix placement and makes the border a stroke rather than a fill. The
 * setters only change paints and redraw.
 */
package com.norletia.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image shown in a circle on a background colour, with a border ring (the crop magnifier).
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image is placed by setImageMatrix; the border is drawn as a stroke.
     */
    public void init() {
        setScaleType(ScaleType.MATRIX);
        borderPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCircleBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = borderPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the ring stays inside the view: a 100 px square with a 4 px
        // border gives radius 48, with the stroke spanning 46 to 50.
        float radius = Math.min(cx, cy) - border / 2f;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip is saved and restored so the border drawn afterwards isn't cut by it.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // A zero stroke width would still draw a hairline on Android, so a zero border draws
        // nothing.
        if (border > 0) {
            canvas.drawCircle(cx, cy, radius, borderPaint);
        }
    }
}
