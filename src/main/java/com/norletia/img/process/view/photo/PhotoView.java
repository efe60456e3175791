/*
 * Keeps the ImageView itself in MATRIX mode and stores the declared scale type in the inner
 * Attacher. Attacher.update rebuilds the fitting matrix whenever the drawable, the size or the
 * scale type changes. apply then layers zoom, rotation and pan on top and pushes the result with
 * setImageMatrix. Pinch goes to a ScaleGestureDetector and drag or taps go to a GestureDetector,
 * and both change the same Attacher fields.
 */
package com.norletia.img.process.view.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its picture by its scale type (FIT_CENTER by default, or CENTER) and
 * lets the user pinch, drag and double-tap to zoom between the attacher's scale levels.
 */
public class PhotoView extends AppCompatImageView {
    private Attacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleType declared = getScaleType();
        attacher = new Attacher();
        attacher.scaleType = declared;
        // Calls super so that MATRIX is not stored as the display scale type; the declared type
        // was read first because getScaleType reports MATRIX afterwards.
        super.setScaleType(ScaleType.MATRIX);
    }

    public Attacher getAttacher() {
        return attacher;
    }

    /** The picture's bounds on the view after fitting and zoom. */
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Before the attacher exists, during the superclass constructor, the value goes straight
        // to the ImageView, and the constructor later reads it back.
        if (attacher == null) {
            super.setScaleType(scaleType);
            return;
        }
        attacher.scaleType = scaleType;
        attacher.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Checks for null for the same reason as setScaleType: a drawable from XML can arrive
        // before the attacher exists.
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) attacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every size change; the first call replaces the identity matrix that was set
        // while the width and height were still 0.
        attacher.update();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zoom off or no picture, touches get the normal ImageView handling.
        if (!attacher.zoomable || getDrawable() == null) return super.onTouchEvent(event);
        attacher.scaleDetector.onTouchEvent(event);
        attacher.gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Zoom state: scale (1 = fitted), rotation and pan, applied about the view's centre on top of
     * the fitting matrix.
     */
    public class Attacher extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        private ScaleType scaleType = ScaleType.FIT_CENTER;
        /**
         * Scale levels relative to the fitted picture; every zoom is clamped to
         * minScale..maxScale.
         */
        private float minScale = 1f, midScale = 1.75f, maxScale = 3f;
        private float scale = 1f, rotation, panX, panY;
        private boolean zoomable = true;
        private final Matrix baseMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), this);
        private final GestureDetector gestureDetector = new GestureDetector(getContext(), this);

        public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
            minScale = minimumScale;
            midScale = mediumScale;
            maxScale = maximumScale;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            setScale(scale, false);
        }

        /** Zooms about the view's centre, kept within the scale levels; the change is immediate. */
        public void setScale(float scale, boolean animate) {
            // Clamped first, so setScale(5) with the default levels gives 3; the pan is cleared.
            this.scale = Math.max(minScale, Math.min(maxScale, scale));
            panX = panY = 0;
            apply();
        }

        public void setRotationTo(float degrees) {
            // The remainder keeps the angle within -360..360; for example, 450 becomes 90.
            rotation = degrees % 360;
            apply();
        }

        /** Turning zoom off also resets it to the fitted picture. */
        public void setZoomable(boolean zoomable) {
            this.zoomable = zoomable;
            if (!zoomable) {
                scale = 1f;
                panX = panY = 0;
                apply();
            }
        }

        public RectF getDisplayRect() {
            Drawable d = getDrawable();
            if (d == null) return null;
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the full intrinsic rect through the current matrix, so the result includes
            // fitting, zoom, rotation and pan.
            drawMatrix.mapRect(rect);
            return rect;
        }

        void update() {
            Drawable d = getDrawable();
            int w = getWidth(), h = getHeight();
            baseMatrix.reset();
            // Without a drawable, a laid-out view or a positive intrinsic size, the base stays
            // identity.
            if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                if (scaleType == ScaleType.CENTER) {
                    // No scaling, only centring. Example: a 200x100 picture in a 400x400 view is
                    // shifted by (100, 150).
                    baseMatrix.setTranslate((w - d.getIntrinsicWidth()) / 2f, (h - d.getIntrinsicHeight()) / 2f);
                } else {
                    baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                            new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
                }
            }
            apply();
        }

        private void apply() {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            drawMatrix.set(baseMatrix);
            // Scales and rotates about the view centre first and pans last, so the pan is in
            // screen pixels at any zoom.
            drawMatrix.postScale(scale, scale, cx, cy);
            drawMatrix.postRotate(rotation, cx, cy);
            drawMatrix.postTranslate(panX, panY);
            setImageMatrix(drawMatrix);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by each event's incremental factor, so the steps compound. The pan is
            // untouched, so zooming is about the view centre, not about the fingers.
            scale = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
            apply();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Must return true, or GestureDetector delivers no scroll or tap events.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the old position minus the new one, so they are
            // subtracted to make the picture follow the finger.
            panX -= distanceX;
            panY -= distanceY;
            apply();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        /** Steps through the medium, maximum and minimum scale. */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With the defaults 1, 1.75 and 3: from 1 it goes to 1.75, from 2 to 3, and from 3
            // back to 1.
            setScale(scale < midScale ? midScale : scale < maxScale ? maxScale : minScale);
            return true;
        }
    }
}
