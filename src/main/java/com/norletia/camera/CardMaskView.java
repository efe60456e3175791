/*
 * Draws a translucent mask over the camera preview and cuts a rounded window out of it, sized to
 * the aspect ratio of the selected card model. The window is outlined in white and can carry a
 * dashed midline, a guide drawable and a hint text below it. setCardModel and setTakePicSize only
 * store state and invalidate. onDraw does all the work: it recomputes the frame through initFrame,
 * rebuilds the shared path with fillRectRound, then strokes and erases that path. getFrameRect
 * returns a copy of the frame from the most recent draw, so the value is only meaningful once a
 * draw with a model has run.
 */
package com.norletia.camera;

import norletia.base.model.CardProvide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.norletia.common.util.util.SizeUtils;

public class CardMaskView extends View {

    private int maskColor;
    private Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);//橡皮擦画笔

    private Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF frame = new RectF();

    private TextPaint textPaint = new TextPaint();

    /**
     * Index of the current shot. It picks the entry of the model's content-drawable list and of
     * its message list to draw; when the index is past the end of a list, nothing from that list
     * is drawn.
     */
    private int curTakePick = 0;
    /**
     * Reused on every draw; fillRectRound resets it and rebuilds it in place, and onDraw reads
     * this field rather than the return value.
     */
    private Path path = new Path();

    /**
     * While this is null, onDraw returns before painting anything, so the view stays fully
     * transparent.
     */
    private CardProvide.Detail cardModel;

    public CardMaskView(Context context) {
        super(context);
        // The software layer gives the view its own bitmap, so the CLEAR eraser punches a
        // see-through window into this view's pixels only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        pen.setColor(Color.WHITE);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(6);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        init();
    }


    /**
     * Passing null blanks the overlay on the next draw.
     */
    public void setCardModel(CardProvide.Detail cardModel) {
        this.cardModel = cardModel;
        invalidate();
    }

    /**
     * The frame is written only inside onDraw. Before the first draw with a model it is an empty
     * rect, and afterwards it follows the latest view size and model.
     */
    public RectF getFrameRect() {
        return new RectF(frame);
    }


    public CardMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        pen.setColor(Color.WHITE);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(6);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        init();
    }

    public CardMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        pen.setColor(Color.WHITE);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(6);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        init();
    }


    private void init() {
        maskColor = getResources().getColor(R.color.mask_color);
        textPaint.setColor(getResources().getColor(R.color.f9));
        textPaint.setTextSize(SizeUtils.sp2px(16));
    }

    /**
     * fontMetrics.top is negative, so descent minus top is the full line height. It is rounded up
     * and padded by 2 pixels, and the result is used both to place the hint and to reserve space
     * for it in initFrame.
     */
    public static int getTextHeight(TextPaint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2);
    }


    /**
     * Built lazily on the first draw that needs a dashed line, then kept for later draws.
     */
    private Paint dottedLinePaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0 || cardModel == null) {
            return;
        }

        initFrame();
        float width = frame.width();
        float left = frame.left;
        float top = frame.top;
        float right = frame.right;
        float bottom = frame.bottom;

        // The mask colour covers the whole view first, so the window is later carved out of it.
        canvas.drawColor(maskColor);
        // Rebuilds the path as the frame with 30-pixel corner radii on all four corners.
        fillRectRound(left, top, right, bottom, 30, 30, false);

        // The order matters: the 6-pixel stroke straddles the path, and the CLEAR fill then wipes
        // everything inside it. Only the outer 3 pixels of white remain, as a border around a
        // transparent window.
        canvas.drawPath(path, pen);
        canvas.drawPath(path, eraser);

        if (cardModel.getDottedLine() != null) {
            if (null == dottedLinePaint) {
                dottedLinePaint = new Paint();
                dottedLinePaint.setStyle(Paint.Style.STROKE);
                dottedLinePaint.setColor(Color.WHITE);
                dottedLinePaint.setStrokeWidth(SizeUtils.dp2px(2));
                int w = SizeUtils.dp2px(7);
                // Dashes and gaps are both 7dp long, with a dash phase of 20.
                dottedLinePaint.setPathEffect(new DashPathEffect(new float[]{w, w}, 20.0f));
            }
            canvas.drawLine(frame.left, frame.height() / 2 + frame.top, frame.right, frame.height() / 2 + frame.top, dottedLinePaint);
        }


        List<CardProvide.ContentDrawable> contentDrawable = cardModel.getContentDrawable();

        if (contentDrawable != null && contentDrawable.size() > curTakePick) {
            CardProvide.ContentDrawable drawable = contentDrawable.get(curTakePick);
            // Copied so that the in-place rotation below leaves the model's own rect unchanged.
            RectF rawRect = new RectF(drawable.getRectF());
            int drawRes = drawable.getDrawRes();
            Drawable drawable1 = getResources().getDrawable(drawRes);
            if (drawable1 != null) {
                float iW = this.cardModel.getItemSizes().getWidth();
                float iH = this.cardModel.getItemSizes().getHeight();


                // For 90 and 270 the item size is swapped, and the guide rect is turned into the
                // rotated coordinate space. With bounds 856x540 and rotation 90, raw (0,0,100,50)
                // becomes (0,756,50,856).
                if (this.cardModel.getRotation() == 270 || this.cardModel.getRotation() == 90) {
                    iH = this.cardModel.getItemSizes().getWidth();
                    iW = this.cardModel.getItemSizes().getHeight();
                    CardProvide.DetailItemSize itemSizes = this.cardModel.getItemSizes();
                    RectF rectF = new RectF(0, 0, itemSizes.getWidth(), itemSizes.getHeight());
                    RectF outOrig = rawRect;
                    rotateRectForOrientation(cardModel.getRotation(), rectF, outOrig);
                }
                // Maps item-space coordinates proportionally onto the frame. With iW 856, a raw
                // left of 428 lands halfway across the frame.
                RectF rectF = new RectF(rawRect.left / iW * frame.width() + left,
                        rawRect.top / iH * frame.height() + top,
                        left + rawRect.right / iW * frame.width(),
                        top + rawRect.bottom / iH * frame.height());

                drawable1.setBounds((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                drawable1.draw(canvas);
            }
        }

        if (cardModel.getMsg() != null && cardModel.getMsg().size() > curTakePick) {
            String text = getResources().getString(cardModel.getMsg().get(curTakePick));
            float v = textPaint.measureText(text);
            // The text is centred on the frame horizontally. Its baseline sits 14dp plus one text
            // height below the frame bottom, which is the band initFrame keeps free.
            canvas.drawText(text, width / 2 + frame.left - v / 2, frame.bottom + SizeUtils.dp2px(14) + getTextHeight(textPaint), textPaint);
        }

    }

    /**
     * Rotates both rects by the negative of the given degrees about the origin, then shifts them
     * so the rotated bounds start at (0,0). Both arguments are overwritten with the results; with
     * -90 a point (x,y) maps to (y, width - x).
     */
    public void rotateRectForOrientation(int surfaceRotation, RectF boundRect, RectF outOrig) {
        Matrix m = new Matrix();
        m.setRotate(-surfaceRotation);
        RectF rotBoundRect = new RectF(boundRect), rotOrig = new RectF(outOrig);
        m.mapRect(rotBoundRect);
        m.mapRect(rotOrig);
        m.reset();
        m.setTranslate(-rotBoundRect.left, -rotBoundRect.top);
        m.mapRect(rotBoundRect);
        m.mapRect(rotOrig);
        boundRect.set(rotBoundRect.left, rotBoundRect.top, rotBoundRect.right, rotBoundRect.bottom);
        outOrig.set(rotOrig.left, rotOrig.top, rotOrig.right, rotOrig.bottom);
    }

    /**
     * Computes the window from the view size and the item aspect ratio, with sides swapped for 90
     * or 270 rotation, and centres it. For a 1080x1920 view and a landscape 856x540 item, the
     * frame is 972 wide by about 613 high, starting at x = 54, y ≈ 653.5.
     */
    private void initFrame() {
        CardProvide.DetailItemSize itemSizes = cardModel.getItemSizes();
        float iW = itemSizes.getWidth();
        float iH = itemSizes.getHeight();

        if (cardModel.getRotation() == 90 || cardModel.getRotation() == 270) {
            iH = itemSizes.getWidth();
            iW = itemSizes.getHeight();
        }

        // Space reserved for the hint below the frame; only the portrait branch subtracts it.
        int textHeight = getTextHeight(textPaint) + SizeUtils.dp2px(14);
        float framew;
        float frameh;

        // A wide item is bounded by 90% of the view width; otherwise the height is bounded by 90%
        // of the view height minus the hint band. For example, with a 1920 height and an 80 band,
        // frameh is 1656 and an item of 540x856 gives a framew of about 1044.7.
        if (iW > iH) {
            framew = getWidth() * 0.9f;
            frameh = framew * iH / iW;
        } else {
            frameh = (getHeight() - textHeight) * 0.9f;
            framew = frameh * iW / iH;
        }

        float l = (getWidth() - framew) / 2;
        float t = (getHeight() - frameh) / 2;
        frame.left = l;
        frame.top = t;
        frame.right = l + framew;
        frame.bottom = t + frameh;
    }


    /**
     * @param left         rect's left x
     * @param top          rect's top y
     * @param right        rect's right x
     * @param bottom       rect's bottom y
     * @param xc           corner radius on x
     * @param yc           corner radius on y
     * @param squareBottom whether the bottom corners are square
     * @return the rebuilt path
     */
    private Path fillRectRound(float left, float top, float right, float bottom, float xc, float yc, boolean squareBottom) {
        // Radii are clamped to the range zero to half of each side. For a 900x568 rect with radii
        // of 30, the straight parts are rw 840 and rh 508.
        path.reset();
        if (xc < 0) xc = 0;
        if (yc < 0) yc = 0;
        float w = (right - left);
        float h = (bottom - top);
        if (xc > (w / 2)) xc = w / 2;
        if (yc > (h / 2)) yc = h / 2;

        float rw = w - 2 * xc;
        float rh = h - 2 * yc;

        // The outline runs anticlockwise on screen from the right edge: top-right corner, top
        // edge, top-left corner, left edge, the bottom, and back up the right edge.
        path.moveTo(right, top + yc);//右上角 开始
        path.rQuadTo(0, -yc, -xc, -yc);//右上角结束&上边开始
        path.rLineTo(-rw, 0);
        path.rQuadTo(-xc, 0, -xc, yc);//左上角结束&左边开始
        path.rLineTo(0, rh);
        // With square bottom corners, the path drops the extra yc, crosses the full width w, and
        // climbs yc so it meets the right edge at the same point.
        if (squareBottom) {
            path.rLineTo(0, yc);
            path.rLineTo(w, 0);
            path.rLineTo(0, -yc);
        } else {
            path.rQuadTo(0, yc, xc, yc);//左下角结束&下边开始
            path.rLineTo(rw, 0);
            path.rQuadTo(xc, 0, xc, -yc);//右下角结束
        }
        path.rLineTo(0, -rh);
        path.close();
        return path;
    }


    /**
     * The value is stored as the shot index, so passing the number of pictures taken so far
     * selects the guide and message for the next shot.
     */
    public void setTakePicSize(int size) {
        this.curTakePick = size;
        invalidate();
    }

    public CardProvide.Detail getCardModel() {
        return cardModel;
    }

}
