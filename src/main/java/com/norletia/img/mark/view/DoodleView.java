/*
 * Paints a fitted bitmap and, over it, a list of DoodleItems in picture coordinates, and acts as
 * the DoodleCanvas for the touch handler and the items. onSizeChanged derives the scale and
 * offsets that onDraw and toCanvasX/Y share, and reports onReady when the view first gets a
 * nonzero size. addItem, removeItem and removeLastItem notify the listener; restoreItem does not.
 * save renders the items without selection frames onto a copy of the bitmap and passes it to the
 * listener together with invalidate. New strokes take their colour and size from the view as they
 * start.
 */
package com.norletia.img.mark.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.norletia.img.mark.view.core.DoodleCanvas;
import com.norletia.img.mark.view.core.DoodleCanvasListener;
import com.norletia.img.mark.view.core.DoodleColorSetting;
import com.norletia.img.mark.view.core.DoodleItem;
import com.norletia.img.mark.view.core.DoodlePenSetting;
import com.norletia.img.mark.view.core.DoodleSelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted and centred in the view, with pen strokes and text items over it.
 * Items live in picture coordinates; toCanvasX/Y convert from view coordinates.
 */
@SuppressLint("ViewConstructor")
public class DoodleView extends View implements DoodleCanvas {
    private final Bitmap bitmap;
    private final DoodleCanvasListener listener;
    /**
     * Replaceable through setDefaultTouchDetector. When it is null, touches fall through to View's
     * own handling.
     */
    private DoodleTouchDetector touchDetector;
    private final List<DoodleItem> items = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private DoodleColorSetting color = new DoodleColor(0xff000000);
    private DoodlePenSetting pen = DoodlePen.BRUSH;
    private float size = 10;
    private DoodleShape shape = DoodleShape.HAND_WRITE;
    /**
     * When false, onDraw clips the items to the picture's rectangle. The picture itself is always
     * drawn whole.
     */
    private boolean drawableOutside = true;
    private float zoomerScale = 1f;
    private boolean editMode;
    private boolean ready;

    /**
     * Maps the picture into the view: a picture point p shows at p * scale + trans. Until
     * onSizeChanged runs, scale is 1 and both offsets are 0.
     */
    private float scale = 1f, transX, transY;

    /**
     * optimizeDrawing is accepted for callers; every item is redrawn on each frame.
     */
    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, DoodleCanvasListener listener,
                      DoodleTouchDetector defaultDetector) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        this.touchDetector = defaultDetector;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    /** In edit mode a drag moves the selected item instead of drawing. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    float getScale() {
        return scale;
    }

    DoodleItem getItem(int index) {
        return items.get(index);
    }

    public float toCanvasX(float viewX) {
        return (viewX - transX) / scale;
    }

    public float toCanvasY(float viewY) {
        return (viewY - transY) / scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smaller ratio fits the whole picture inside the view, and the space left over is
        // split evenly on both sides. A 1000x500 picture in a 500x500 view gives scale 0.5, transX
        // 0 and transY 125. toCanvasX/Y then map view point (250, 250) to picture point (500,
        // 250).
        scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        transX = (w - bitmap.getWidth() * scale) / 2;
        transY = (h - bitmap.getHeight() * scale) / 2;
        // ready lets onReady fire only once, even if the view is resized later. A zero width or
        // height does not count.
        if (!ready && w > 0 && h > 0) {
            ready = true;
            if (listener != null) listener.onReady(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The clip is applied after the bitmap is drawn, so only the items are cut.
        if (!drawableOutside) {
            canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // List order is paint order, so later items cover earlier ones.
        for (DoodleItem item : items) {
            item.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void addItem(DoodleItem item) {
        items.add(item);
        if (listener != null) listener.onItemAdd(item);
        invalidate();
    }

    @Override
    public void removeItem(DoodleItem item) {
        if (items.remove(item)) {
            if (listener != null) listener.onItemRemove(item);
            invalidate();
        }
    }

    @Override
    public DoodleItem removeLastItem() {
        // An empty list throws IndexOutOfBoundsException here, because index -1 is asked for.
        DoodleItem item = items.remove(items.size() - 1);
        if (listener != null) listener.onItemRemove(item);
        invalidate();
        return item;
    }

    @Override
    public void restoreItem(DoodleItem item) {
        // Puts the item back at the end, which is the top of the paint order, and does not notify
        // the listener, unlike addItem.
        items.add(item);
        invalidate();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void save() {
        // copy gives a new mutable ARGB_8888 bitmap, so the items are burnt into the result while
        // the displayed bitmap keeps no marks. This canvas has no offset or scale, because item
        // coordinates already match the picture's pixels.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (DoodleItem item : items) {
            // Selection is switched off around each draw so the saved picture has no gray frame,
            // then switched back on so the view still shows it.
            boolean framed = item instanceof DoodleSelectableItem && ((DoodleSelectableItem) item).isSelected();
            if (framed) ((DoodleSelectableItem) item).setSelected(false);
            item.draw(canvas);
            if (framed) ((DoodleSelectableItem) item).setSelected(true);
        }
        // Passing invalidate lets the listener redraw the view once it has handled the result.
        if (listener != null) listener.onSaved(this, result, this::invalidate);
    }

    @Override
    public DoodleColorSetting getColor() {
        return color;
    }

    @Override
    public void setColor(DoodleColorSetting color) {
        this.color = color;
    }

    @Override
    public DoodlePenSetting getPen() {
        return pen;
    }

    @Override
    public void setPen(DoodlePenSetting pen) {
        this.pen = pen;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void setShape(DoodleShape shape) {
        this.shape = shape;
    }

    @Override
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
        invalidate();
    }

    /** The view shows no magnifier; the scale is only kept. */
    @Override
    public void setZoomerScale(float scale) {
        this.zoomerScale = scale;
    }

    /** A freehand stroke in the canvas's pen colour and size at the time it starts. */
    class Stroke implements DoodleItem {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Colour and size are taken from the view when the stroke is created, so later pen changes
         * apply only to new strokes. setColor can still recolour this stroke.
         */
        private DoodleColorSetting strokeColor = color;
        private final float strokeSize = size;

        Stroke(float x, float y) {
            path.moveTo(x, y);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeSize);
        }

        void lineTo(float x, float y) {
            path.lineTo(x, y);
        }

        @Override
        public void draw(Canvas canvas) {
            // The colour is read on every draw, so a setColor call shows at the next redraw.
            paint.setColor(strokeColor.getColor());
            canvas.drawPath(path, paint);
        }

        @Override
        public DoodlePenSetting getPen() {
            return DoodlePen.BRUSH;
        }

        @Override
        public DoodleColorSetting getColor() {
            return strokeColor;
        }

        @Override
        public void setColor(DoodleColorSetting color) {
            strokeColor = color;
        }

        @Override
        public float getSize() {
            return strokeSize;
        }
    }
}
