/*
 * Draws OCR text boxes over a picture and turns touches into selections. Boxes come from the
 * picture's current translation if it has one, otherwise from the picture itself. They are scaled
 * from picture pixels to view pixels by pictureWidth divided by the view width, and the resulting
 * rectangles are cached per result in rectMap. In select mode a tap picks one box and reports it,
 * or reports a blank tap. In draw mode taps toggle boxes by index, and a drag paints a stroke that
 * adds every box it crosses to selectedIndices. updateResult writes edited text back into the list
 * and drops that box's cached rectangle.
 */
package com.norletia.img.process.view.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.OCRResult;
import com.norletia.base.model.TranslationModel;
import com.norletia.base.util.ListUtil;
import com.norletia.base.util.TextSizeUtil;
import com.norletia.img.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norletia.common.util.util.SizeUtils;

/**
 * OCR结果
 *
 */
public class OCRView extends View {

    /**
     * Must be set through setData before any call that reads the item list; onDraw returns early
     * while it is null.
     */
    private Picture picture;

    public OCRView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private static final String TAG = "OCRView";
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint maskPaint;
    private TextPaint textPaint;
    /**
     * When false, boxes get only their border and selection tint, without fill or text.
     */
    private boolean isShowText = true;
    private GestureDetector gestureDetector;
    /**
     * The cached rectangle last tapped in select mode. drawItems matches it by RectF hash, which
     * follows the four coordinates, so a recomputed rectangle with the same bounds still counts as
     * selected.
     */
    private RectF selectedRect = null;
    private OnItemClickListener itemClickListener;

    /**
     * handleTap treats any value other than MODE_SELECT like draw mode, while strokes are tracked
     * only for MODE_DRAW.
     */
    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Picture pixels per view pixel at the latest draw; toRect divides by it.
     */
    private float scale;
    private boolean isPreview = false;
    private int pictureWidth;
    private Paint selectPaint;

    public OCRView(Context context) {
        this(context, null);
    }

    public OCRView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Matches by identity, not equality. Resetting textSize and removing the cached rectangle make
     * the next draw recompute both for the new text, and the listener is told the picture's data
     * changed.
     */
    public void updateResult(OCRResult result, String str) {
        List<OCRResult> items = getItems();
        for (int i = 0, size = items.size(); i < size; i++) {
            OCRResult ocrResult = items.get(i);
            if (result == ocrResult) {
                ocrResult.text = str;
                ocrResult.textSize = 0.f;
                setItem(i, ocrResult);
                rectMap.remove(ocrResult);
                if (itemClickListener != null) {
                    itemClickListener.onDataChanged(picture);
                }
                invalidate();
            }
        }
    }

    private void setItem(int i, OCRResult ocrResult) {
        getItems().set(i, ocrResult);
    }

    /**
     * Prefers the current translation's results, so edits and selections apply to whichever list
     * is on screen; picture must be non-null.
     */
    private List<OCRResult> getItems() {
        TranslationModel curTrans = picture.getCurTrans();
        if (curTrans != null) {
            return curTrans.getOcrResults();
        }
        return picture.getOcrResults();
    }

    public void clearSelection() {
        selectedRect = null;
        invalidate();
    }

    public interface OnItemClickListener {
        void onRectSelected(RectF rect, OCRResult result);

        void onItemSelected(int i);

        void onItemDeselected(int i);

        void onDataChanged(Picture ocrData);

        /**
         * 点击未命中任何文字框
         */
        void onBlankTap();
    }

    private RectF displayRect;

    public RectF getRect() {
        return displayRect;
    }

    /**
     * Only single taps are handled; a tap consumed by handleTap is reported as handled.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (handleTap(e)) return true;
            return super.onSingleTapUp(e);
        }
    };

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
        invalidate();
    }

    public void setDisplayRect(RectF displayRect) {
        this.displayRect = displayRect;
    }

    public int getModel() {
        return model;
    }

    private int model = MODE_SELECT;
    /**
     * Indices into the item list as last drawn, used in draw mode. setSelectIndex stores the
     * caller's set itself, so later taps and drags modify that same set.
     */
    private Set<Integer> selectedIndices = new HashSet<>();

    public void setSelectIndex(Set<Integer> indices) {
        selectedIndices = indices;
        invalidate();
    }

    /**
     * Hit-tests against rectMap, so only boxes drawn at least once can be tapped. Preview taps are
     * never consumed. In select mode, tapping the already selected box deselects it without
     * notifying the listener.
     */
    private boolean handleTap(MotionEvent e) {
        if (isPreview) {
            return false;
        }
        Set<Map.Entry<OCRResult, RectF>> entries = rectMap.entrySet();
        float x = e.getX(), y = e.getY();
        for (Map.Entry<OCRResult, RectF> entry : entries) {
            if (entry.getValue().contains(x, y)) {
                if (itemClickListener != null) {
                    if (model == MODE_SELECT) {
                        if (selectedRect == entry.getValue()) {
                            selectedRect = null;
                            invalidate();
                            return true;
                        }
                        selectedRect = entry.getValue();
                        itemClickListener.onRectSelected(selectedRect, entry.getKey());

                    } else {
                        // items is the list cached by the last onDraw, so the index refers to the
                        // list as it was drawn.
                        int index = items.indexOf(entry.getKey());
                        if (selectedIndices.contains(index)) {
                            selectedIndices.remove(index);
                            itemClickListener.onItemDeselected(index);
                        } else {
                            selectedIndices.add(index);
                            itemClickListener.onItemSelected(index);
                        }
                    }
                }
                invalidate();
                return true;
            }
        }
        // A miss in select mode is reported as a blank tap; in draw mode it is ignored.
        if (itemClickListener != null && model == MODE_SELECT) {
            itemClickListener.onBlankTap();
        }
        return false;
    }

    /**
     * Only adds: a stroke over an already selected box leaves it selected, and each newly covered
     * box is reported once.
     */
    private void selectRectAt(float x, float y) {
        Set<Map.Entry<OCRResult, RectF>> entries = rectMap.entrySet();
        for (Map.Entry<OCRResult, RectF> entry : entries) {
            int index = items.indexOf(entry.getKey());
            if (entry.getValue().contains(x, y) && !selectedIndices.contains(index)) {
                selectedIndices.add(index);
                itemClickListener.onItemSelected(index);
                invalidate();
            }
        }
    }

    /**
     * strokePaint and brushWidth are field initializers, which run before the constructor body
     * calls this method, so both are ready here.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.f9));

        strokePaint.setColor(getResources().getColor(R.color.c1_50));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(brushWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.c1));
        borderPaint.setStrokeWidth(2f);
        textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(android.R.color.black));

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(getResources().getColor(R.color.ocr_select_paint));
    }

    public void clear() {
        picture = null;
        selectedRect = null;
        invalidate();
    }

    /**
     * Clearing rectMap forces every box to be recomputed for the new picture on the next draw.
     */
    public void setData(Picture picture, RectF rect, int pictureWidth, int pictureHeight, float scale) {
        this.picture = picture;
        rectMap.clear();
        this.pictureWidth = pictureWidth;
        this.displayRect = rect;
        invalidate();
    }

    private Map<OCRResult, RectF> rectMap = new HashMap<>();
    private List<OCRResult> items;

    /**
     * 画布中的所有内容
     *
     * @param canvas
     */
    private void drawItems(Canvas canvas, List<OCRResult> items) {
        // Example: a 2000 px wide picture in a 1000 px wide view gives factor 2. A change of
        // factor clears the cache before scale is updated, so toRect below already uses the new
        // value.
        float factor = (float) pictureWidth / getWidth();
        if (factor != this.scale) {
            rectMap.clear();
        }
        this.scale = factor;
        if (!ListUtil.isNotEmpty(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            OCRResult item = items.get(i);
            RectF rect;
            if (!rectMap.containsKey(item)) {
                // 元素对象或者规则发生 改变  重新缓存
                rect = toRect(item);
                // The rect is computed at the scale of this draw and reused until the entry is
                // removed, which updateResult does after an edit, or the scale changes.
                rectMap.put(item, rect);
            } else {
                rect = rectMap.get(item);
            }
            // The selected box gets only its border and tint, with no fill or text.
            if (selectedRect != null && rect.hashCode() == selectedRect.hashCode()) {
                if (!isPreview) {
                    canvas.drawRect(rect, borderPaint);
                }
                if (selectedIndices.contains(i)) {
                    canvas.drawRect(rect, selectPaint);
                }
                continue;
            }

            if (!isShowText) {
                if (!isPreview) {
                    canvas.drawRect(rect, borderPaint);
                }
                if (selectedIndices.contains(i)) {
                    canvas.drawRect(rect, selectPaint);
                }
                continue;
            }
            if (!isPreview) {
                canvas.drawRect(rect, borderPaint);
                canvas.drawRect(rect, fillPaint);
            }
            if (selectedIndices.contains(i)) {
                canvas.drawRect(rect, selectPaint);
            }
            // The size is refitted to the box on every draw. Text is drawn from the box's left
            // edge with its baseline 2 px above the bottom.
            item.textSize = TextSizeUtil.measureFitTextSize(textPaint, item.text, rect.width(), rect.height());
            textPaint.setTextSize(item.textSize);
            canvas.drawText(item.text, rect.left, rect.bottom - 2, textPaint);
        }
    }

    private Paint strokePaint = new Paint();
    private Path strokePath = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing can be placed before the view is measured or before a picture and its display
        // area are set.
        if (getWidth() == 0 || getHeight() == 0 || picture == null || displayRect == null) {
            return;
        }

        // In preview the whole display area is covered with the fill color, and box borders and
        // fills are skipped below.
        if (isPreview) {
            if (maskPaint == null) {
                maskPaint = new Paint();
                maskPaint.setColor(getResources().getColor(R.color.f9));
                maskPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawRect(displayRect, maskPaint);
        }
        items = getItems();
        if (items != null) {
            drawItems(canvas, items);
        }
        // The stroke is drawn last so it stays above the boxes; the path is empty when no drag is
        // in progress.
        canvas.drawPath(strokePath, strokePaint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public static final int MODE_DRAW = 1;
    public static final int MODE_SELECT = 2;


    public static final int MIN_DRAG_DISTANCE = 20;
    private boolean isDrawing = false;
    float downX, downY, lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so taps are recognised in both modes.
        gestureDetector.onTouchEvent(event);
        if (model == MODE_DRAW) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A multi-finger down in draw mode is refused, so the rest of that gesture is
                    // not delivered here.
                    if (event.getPointerCount() > 1) {
                        return false;
                    }
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    isDrawing = false;
                    downX = 0;
                    downY = 0;
                    // Resetting the path removes the stroke from the screen, while the selections
                    // it made remain.
                    endStroke(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: at density 2, a finger 50 px from the down point is 25 dp away,
                    // over the 20 dp threshold. The stroke then starts at the down point rather
                    // than at the current one.
                    if (!isDrawing && downX != 0 && downY != 0) {
                        if (distance(downX, downY, event.getX(), event.getY()) > MIN_DRAG_DISTANCE) {
                            isDrawing = true;
                            startStroke(downX, downY);
                            lastX = downX;
                            lastY = downY;
                        }
                    }
                    if (isDrawing) {
                        extendStroke(event.getX(), event.getY());
                        selectRectAt(event.getX(), event.getY());
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDrawing = false;
                    downX = 0;
                    downY = 0;
                    strokePath.reset();
                    break;
            }
            invalidate();
        }
        // Returns true in both modes so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Returns the straight-line distance in dp, so the drag threshold is the same on any screen
     * density.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float pixel = (float) Math.sqrt(dx * dx + dy * dy);
        return toDp(pixel);
    }

    private float toDp(float pixel) {
        return pixel / getResources().getDisplayMetrics().density;
    }

    private void endStroke(float x, float y) {
        strokePath.reset();
    }

    /**
     * Each segment ends at the midpoint between the last and new points, with the last point as
     * control, which smooths the curve. Example: last point (10,10) and next point (20,30) give
     * control point (10,10) and end point (15,20).
     */
    private void extendStroke(float nextX, float nextY) {
        strokePath.quadTo(lastX, lastY, (nextX + lastX) / 2, (nextY + lastY) / 2);
    }

    private void startStroke(float lastX, float lastY) {
        strokePath.moveTo(lastX, lastY);
    }

    /**
     * Example: at scale 2, x 400 and w 200 give left 200 and right 300.
     */
    private RectF toRect(OCRResult data) {
        RectF rectF = new RectF();
        rectF.left = data.x / scale;
        rectF.top = data.y / scale;
        rectF.right = rectF.left + data.w / scale;
        rectF.bottom = rectF.top + data.h / scale;
        return rectF;
    }

    public Picture getOcrData() {
        return picture;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
        invalidate();
    }

    /**
     * Stroke width is 25 dp, converted to pixels.
     */
    private int brushWidth = SizeUtils.dp2px(25.0F);

}
