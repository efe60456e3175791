/*
 * Recomputes one image-to-view matrix on every draw and touch and uses it both ways. Forward, it
 * paints the bitmap, the quad outline and the handles; inverted, it turns a dragged finger
 * position back into image coordinates. A touch near a corner makes that corner active, and each
 * move rewrites it, clamped to the image. When a host listener is set, each move also sends the
 * host a matrix that centres and doubles the area around the corner for its magnifier. Rotation
 * only changes the matrix; the stored corners stay unturned until getManipulatedCorners turns a
 * copy.
 */
package com.norletia.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.norletia.camera.R;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.norletia.camera.utils.CommonUtils;

/**
 * Shows a picture (turned by a multiple of 90 degrees) with a quad on it whose corners the user
 * drags. Corners are kept in the coordinates of the image size given to setCorners, in the
 * CroppingQuad order TL, BL, BR, TR, and handed back in the turned picture's frame.
 */
public class CropDrawView extends View {

    /**
     * Handed to the host when it listens; the handles report nothing beyond the host's own events.
     */
    public interface CropHandleMovedListener {
    }

    /**
     * What the draw view tells the view that hosts the magnifier.
     */
    public interface CropViewEventListener {
        void addCropHandlerView(float x, float y, int pointerId);

        void setonCropHandleMovedListener(CropHandleMovedListener cropHandleMovedListener);

        boolean isPanZoomDisabled();

        void zoomingStart();

        void zoomingEndWithValue(int zoomPercentage);

        void setBitmapToMagnifier(Bitmap processedBitmap);

        void setMatrixToMagnifier(Matrix cropMatrix);

        void moveCropMagnifierForCornerPoint(float x, float y);

        void showCropMagnifier(boolean shouldMagnifierBeVisible);
    }

    private static final float MAGNIFIER_ZOOM = 2f;

    private Bitmap bitmap;
    /**
     * Eight floats as x,y pairs; activeCorner holds the index of the dragged corner's x (0, 2, 4
     * or 6), or -1 when none is dragged.
     */
    private float[] corners;
    private int imageWidth;
    private int imageHeight;
    private int degreesToRotate;
    private PhotoProcessMode photoProcessMode = PhotoProcessMode.WHITEBOARD;
    /**
     * Zero means no landscape cap.
     */
    private int screenLandscapeWidth;
    private CropViewEventListener cropViewEventListener;
    /** Image coordinates (imageWidth x imageHeight) to view coordinates. */
    private final Matrix imageToView = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private int activeCorner = -1;

    public CropDrawView(Context context) {
        this(context, null);
    }

    public CropDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The grab distance is three times this, and drawn handles use half of it.
        handleRadius = CommonUtils.dpToPx(context, 12);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(CommonUtils.dpToPx(context, 2));
        linePaint.setColor(Color.parseColor("#FF6464"));
        handlePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The magnifier only gets the bitmap if the listener was set before, so set the listener
        // first.
        if (cropViewEventListener != null) {
            cropViewEventListener.setBitmapToMagnifier(bitmap);
        }
        invalidate();
    }

    /**
     * corners: 8 values in a width x height image of the bitmap.
     */
    public void setCorners(float[] corners, int width, int height) {
        this.corners = corners.clone();
        this.imageWidth = width;
        this.imageHeight = height;
        invalidate();
    }

    /**
     * The corners in the frame of the picture turned by getDegreesToRotate, as it is cropped after
     * rotating; no quad yet gives eight zeros.
     */
    public float[] getManipulatedCorners() {
        if (corners == null) {
            return new float[CroppingQuad.ARRAY_SIZE];
        }
        CroppingQuad quad = new CroppingQuad(corners);
        quad.rotate(imageWidth, imageHeight, degreesToRotate);
        return quad.toFloatArray();
    }

    /**
     * Turns the shown picture to degrees clockwise (a multiple of 90) from its original position.
     */
    public void rotateBitmap(int degrees) {
        // Kept in 0 to 359: -90 gives 270 and 450 gives 90.
        degreesToRotate = ((degrees % 360) + 360) % 360;
        invalidate();
    }

    public int getDegreesToRotate() {
        return degreesToRotate;
    }

    public void setPhotoProcessMode(PhotoProcessMode photoProcessMode) {
        this.photoProcessMode = photoProcessMode;
    }

    /**
     * Width the picture may take in landscape, when the host gives one.
     */
    public void setScreenLandscapeWidth(int screenLandscapeWidth) {
        this.screenLandscapeWidth = screenLandscapeWidth;
        invalidate();
    }

    public void setCropViewEventListener(CropViewEventListener listener) {
        this.cropViewEventListener = listener;
        listener.setonCropHandleMovedListener(new CropDrawViewAdapter(this));
    }

    /**
     * Drops the picture and the quad.
     */
    public void clean() {
        bitmap = null;
        corners = null;
        activeCorner = -1;
        invalidate();
    }

    private void updateMatrix() {
        imageToView.reset();
        // Without an image size the matrix stays identity and onDraw skips the bitmap.
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }
        float width = getWidth();
        // The cap only narrows the width used for scaling; the centring below still uses the full
        // view width.
        if (screenLandscapeWidth > 0 && getWidth() > getHeight()) {
            width = Math.min(width, screenLandscapeWidth);
        }
        // Rotating first and then mapping the image rectangle gives the turned bounds. For 90
        // degrees, (0,0,W,H) becomes (-H,0,0,W), a box H wide and W tall.
        imageToView.postRotate(degreesToRotate);
        RectF bounds = new RectF(0, 0, imageWidth, imageHeight);
        imageToView.mapRect(bounds);
        // Fits the turned image with one handle radius of margin on each side so edge handles stay
        // visible. A 1080 x 1920 view, radius 36 and bounds 3000 x 4000 give min(1008/3000,
        // 1848/4000) = 0.336.
        float scale = Math.min((width - 2 * handleRadius) / bounds.width(),
                (getHeight() - 2 * handleRadius) / bounds.height());
        // Moves the turned box's top-left to the origin before scaling, so the scale doesn't shift
        // it.
        imageToView.postTranslate(-bounds.left, -bounds.top);
        imageToView.postScale(scale, scale);
        // Centres the picture: in the example it is 1008 x 1344, offset by (36, 288).
        imageToView.postTranslate((getWidth() - bounds.width() * scale) / 2f,
                (getHeight() - bounds.height() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMatrix();
        if (bitmap != null && imageWidth > 0) {
            Matrix bitmapToView = new Matrix();
            // The bitmap may be smaller than the image size the corners use, so this scale maps
            // bitmap pixels to image units first: for example, 4 for a 750-pixel-wide bitmap of a
            // 3000-wide image.
            bitmapToView.setScale(imageWidth / (float) bitmap.getWidth(), imageHeight / (float) bitmap.getHeight());
            bitmapToView.postConcat(imageToView);
            canvas.drawBitmap(bitmap, bitmapToView, null);
        }
        if (corners == null) {
            return;
        }
        float[] points = corners.clone();
        imageToView.mapPoints(points);
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < points.length; i += 2) {
            canvas.drawCircle(points[i], points[i + 1], handleRadius / 2f, handlePaint);
            canvas.drawCircle(points[i], points[i + 1], handleRadius / 2f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views.
        if (!isEnabled() || corners == null) {
            return false;
        }
        updateMatrix();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeCorner = findCorner(x, y);
                if (activeCorner < 0) {
                    // A down that misses every corner is refused, so Android sends this view no
                    // more events of that gesture.
                    return false;
                }
                if (cropViewEventListener != null) {
                    cropViewEventListener.addCropHandlerView(x, y, event.getPointerId(0));
                    cropViewEventListener.showCropMagnifier(true);
                }
                moveCorner(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeCorner >= 0) {
                    moveCorner(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the drag and hide the magnifier.
                activeCorner = -1;
                if (cropViewEventListener != null) {
                    cropViewEventListener.showCropMagnifier(false);
                }
                return true;
        }
        return false;
    }

    /**
     * The corner within three handle radii of the touch, nearest first; -1 when none.
     */
    private int findCorner(float x, float y) {
        float[] points = corners.clone();
        imageToView.mapPoints(points);
        int found = -1;
        // Starts at the grab distance, so farther corners never count; because of <=, an equal
        // distance lets the later corner win. The result is the x index, not the corner number.
        double best = 3 * handleRadius;
        for (int i = 0; i < points.length; i += 2) {
            double d = Math.hypot(points[i] - x, points[i + 1] - y);
            if (d <= best) {
                best = d;
                found = i;
            }
        }
        return found;
    }

    /**
     * Puts the active corner under the touch, kept inside the picture, and moves the magnifier.
     */
    private void moveCorner(float x, float y) {
        Matrix viewToImage = new Matrix();
        // The inverse turns the view touch back into image coordinates.
        imageToView.invert(viewToImage);
        float[] p = {x, y};
        viewToImage.mapPoints(p);
        // Clamped into the image: a touch past the right edge of a 3000-wide image sets x to 3000.
        corners[activeCorner] = Math.max(0, Math.min(imageWidth, p[0]));
        corners[activeCorner + 1] = Math.max(0, Math.min(imageHeight, p[1]));
        if (cropViewEventListener != null) {
            // The clamped corner is mapped back to the view so the magnifier follows it, not the
            // finger.
            float[] v = {corners[activeCorner], corners[activeCorner + 1]};
            imageToView.mapPoints(v);
            // Half the magnifier diameter plus its boundary: the point inside the magnifier view
            // where the corner is shown.
            float center = getResources().getDimension(R.dimen.lenssdk_crop_magnifier_diameter) / 2f
                    + getResources().getDimension(R.dimen.lenssdk_crop_magnifier_boundary);
            // Maps bitmap to image to view, then shifts the corner to the origin, doubles
            // everything and moves it to the magnifier centre, so pixels next to the corner appear
            // twice as far from that centre.
            Matrix magnifier = new Matrix();
            if (bitmap != null) {
                magnifier.setScale(imageWidth / (float) bitmap.getWidth(), imageHeight / (float) bitmap.getHeight());
            }
            magnifier.postConcat(imageToView);
            magnifier.postTranslate(-v[0], -v[1]);
            magnifier.postScale(MAGNIFIER_ZOOM, MAGNIFIER_ZOOM);
            magnifier.postTranslate(center, center);
            cropViewEventListener.setMatrixToMagnifier(magnifier);
            cropViewEventListener.moveCropMagnifierForCornerPoint(v[0], v[1]);
        }
        invalidate();
    }
}
