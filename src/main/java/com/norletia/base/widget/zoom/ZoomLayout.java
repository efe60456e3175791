/*
 * Turns pinch and drag gestures into zoom and pan changes on its ZoomEngine. The engine clamps
 * them and writes them to every child as a scale and translation about the top-left corner. A
 * content point at x shows on screen at (x + panX) times the zoom, and both gesture paths keep to
 * that relation. Locking the engine leaves all touches to the children.
 */
package com.norletia.base.widget.zoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that pans and pinch-zooms its content. The zoom and the pan (in content pixels, zero or
 * negative) are kept by the ZoomEngine and applied to the children as scale and translation.
 */
public class ZoomLayout extends FrameLayout {

    private final ZoomEngine engine = new ZoomEngine();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;
    private boolean hasClickableChildren;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                engine.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old finger position minus the new one, in screen
                // pixels. Dividing by the zoom turns them into content pixels, and the sign flip
                // moves the content with the finger.
                engine.panBy(-distanceX / engine.zoom, -distanceY / engine.zoom);
                return true;
            }
        });
    }

    public ZoomEngine getEngine() {
        return engine;
    }

    /**
     * With clickable children, touches reach them first and only moves and pinches are taken.
     */
    public void setHasClickableChildren(boolean hasClickableChildren) {
        this.hasClickableChildren = hasClickableChildren;
    }

    public float getPanX() {
        return engine.panX;
    }

    public float getRealZoom() {
        return engine.zoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (engine.locked) {
            return false;
        }
        // Every event is taken when there are no clickable children, and so is any event with two
        // or more pointers. Otherwise single-finger events go through the detectors and are taken
        // once the pan detector reports a scroll, so taps still reach the children.
        if (!hasClickableChildren || ev.getPointerCount() > 1) {
            return true;
        }
        scaleDetector.onTouchEvent(ev);
        return panDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (engine.locked) {
            return false;
        }
        scaleDetector.onTouchEvent(ev);
        panDetector.onTouchEvent(ev);
        return true;
    }

    private void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The top-left pivot makes scaling grow from that corner, which is what the
            // pan-times-zoom translation assumes.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(engine.zoom);
            child.setScaleY(engine.zoom);
            child.setTranslationX(engine.panX * engine.zoom);
            child.setTranslationY(engine.panY * engine.zoom);
        }
    }

    public class ZoomEngine {
        private float zoom = 1f;
        private float minZoom = 1f;
        /**
         * Min and max both start at 1, so the zoom stays 1 until setMaxZoom raises the upper
         * limit.
         */
        private float maxZoom = 1f;
        private float panX;
        private float panY;
        private boolean horizontalPan = true;
        private boolean verticalPan = true;
        private boolean locked;
        private RectF contentRect;

        public void setContentRect(RectF contentRect) {
            this.contentRect = contentRect;
        }

        public void setMinZoom(float minZoom, int type) {
            this.minZoom = minZoom;
        }

        public void setMaxZoom(float maxZoom, int type) {
            this.maxZoom = maxZoom;
        }

        public void setZoom(float zoom) {
            zoomTo(zoom, false);
        }

        /**
         * Changes are applied at once, whether animate is set or not.
         */
        public void zoomTo(float zoom, boolean animate) {
            this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
            // Panning again to the current pan applies the new zoom's pan limits at once.
            panTo(panX, panY, animate);
        }

        public void panTo(float x, float y, boolean animate) {
            // A disabled axis keeps its old pan without clamping. clampPan reads the zoom field,
            // so zoom must already hold its new value when this runs.
            panX = horizontalPan ? clampPan(x, getWidth(), contentWidth()) : panX;
            panY = verticalPan ? clampPan(y, getHeight(), contentHeight()) : panY;
            applyTransform();
        }

        void panBy(float dx, float dy) {
            panTo(panX + dx, panY + dy, false);
        }

        /**
         * Zooms about a focus point on screen, which stays where it is.
         */
        void zoomBy(float factor, float focusX, float focusY) {
            float old = zoom;
            // The focus is turned into the content point under it, and after zooming the pan is
            // solved so that point stays under the focus. Zoom 1, pan 0 and focus 100 give content
            // 100; factor 2 gives pan 50 - 100 = -50, and (100 - 50) times 2 is 100 again, before
            // clamping.
            float contentX = focusX / old - panX;
            float contentY = focusY / old - panY;
            zoom = Math.max(minZoom, Math.min(maxZoom, old * factor));
            panTo(focusX / zoom - contentX, focusY / zoom - contentY, false);
        }

        private float clampPan(float pan, int viewSize, float contentSize) {
            // The pan lies between 0 and the visible content size minus the content size. A 1000
            // px view at zoom 2 shows 500 content px of 1000, so the pan runs from -500 to 0;
            // content that fits pins it to 0.
            float min = Math.min(0f, viewSize / zoom - contentSize);
            return Math.max(min, Math.min(0f, pan));
        }

        private float contentWidth() {
            return contentRect != null ? contentRect.width() : getWidth();
        }

        private float contentHeight() {
            return contentRect != null ? contentRect.height() : getHeight();
        }

        public void setHorizontalPanEnabled(boolean enabled) {
            this.horizontalPan = enabled;
        }

        public void setVerticalPanEnabled(boolean enabled) {
            this.verticalPan = enabled;
        }

        public void lock() {
            locked = true;
        }

        public void unlock() {
            locked = false;
        }
    }
}
