/*
 * One text item of the doodle canvas in picture coordinates, drawn with its own Paint. While
 * selected, a gray frame is drawn around its measured bounds. The same bounds serve the hit tests
 * in contains, so a tap or long press hits only the glyph box. translate moves the baseline origin
 * that both drawing and bounds read.
 */
package com.norletia.img.mark.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.norletia.img.mark.view.core.DoodleCanvas;
import com.norletia.img.mark.view.core.DoodleColorSetting;
import com.norletia.img.mark.view.core.DoodlePenSetting;
import com.norletia.img.mark.view.core.DoodleSelectableItem;

/**
 * A line of text whose baseline starts at (x, y); a selected text is framed.
 */
public class DoodleText implements DoodleSelectableItem {
    private final DoodleCanvas canvas;
    private final String text;
    private final float size;
    private DoodleColorSetting color;
    private float x, y;
    private boolean selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoodleText(DoodleCanvas canvas, String text, float size, DoodleColorSetting color, float x, float y) {
        this.canvas = canvas;
        this.text = text;
        this.size = size;
        this.color = color;
        this.x = x;
        this.y = y;
        paint.setTextSize(size);
    }

    /**
     * getTextBounds gives the glyph box relative to the baseline origin, with top usually
     * negative. Adding x and y places it on the canvas. For example, text at (100, 200) with r =
     * (0, -30, 80, 8) spans 100 to 180 across and 170 to 208 down.
     */
    private RectF bounds() {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return new RectF(x + r.left, y + r.top, x + r.right, y + r.bottom);
    }

    @Override
    public void draw(Canvas c) {
        // Style and colour are set again on each draw, because the selection frame leaves this
        // shared paint in stroke style and gray.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color.getColor());
        c.drawText(text, x, y, paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 20);
            paint.setColor(Color.GRAY);
            c.drawRect(bounds(), paint);
        }
    }

    @Override
    public boolean contains(float px, float py) {
        return bounds().contains(px, py);
    }

    @Override
    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public DoodlePenSetting getPen() {
        return DoodlePen.TEXT;
    }

    @Override
    public DoodleColorSetting getColor() {
        return color;
    }

    @Override
    public void setColor(DoodleColorSetting color) {
        this.color = color;
        // Only a DoodleView is invalidated here. Any other DoodleCanvas shows the new colour at
        // its next redraw.
        if (canvas instanceof DoodleView) {
            ((DoodleView) canvas).invalidate();
        }
    }

    @Override
    public float getSize() {
        return size;
    }
}
