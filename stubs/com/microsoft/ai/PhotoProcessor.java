/*
 * Stand-in for the unpublished com.microsoft.ai document processor (not served), written from the
 * project's callers: finds a page's quad by thresholding luminance against the border colour,
 * cuts it out with a perspective transform and applies the colour filter of a PhotoProcessMode.
 */
package com.microsoft.ai;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;

public class PhotoProcessor {
    /** Detection works on a copy whose longer side is at most this many pixels. */
    private static final int SAMPLE_SIZE = 256;
    /** Luminance difference from the border that marks a pixel as page. */
    private static final int THRESHOLD = 40;

    /**
     * Nothing to load here; kept because callers prepare the processor before crop.
     */
    public void init() {
    }

    /** Last touch-focus point as shares of the preview's width and height; -1 when none. */
    private float focusX = -1;
    private float focusY = -1;

    /**
     * Keeps the touch-focus point (x, y in a previewWidth x previewHeight frame) as shares of the
     * frame. The original weighed it in detection; this replacement's detector does not.
     */
    public void setFocusPoint(float x, float y, float previewWidth, float previewHeight) {
        focusX = x / previewWidth;
        focusY = y / previewHeight;
    }

    /**
     * Bounding quad of the pixels whose luminance differs from the mean of the border ring, with
     * the corners at the extremes of x+y and x-y. When under a twentieth of the picture differs,
     * the full frame. mode chose among detectors in the original; there is one here.
     */
    public CroppingQuad detectCroppingQuad(Bitmap bitmap, int mode) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, (float) SAMPLE_SIZE / Math.max(w, h));
        int sw = Math.max(1, Math.round(w * scale));
        int sh = Math.max(1, Math.round(h * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
        int[] pixels = new int[sw * sh];
        small.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        if (small != bitmap) {
            small.recycle();
        }
        long sum = 0;
        for (int x = 0; x < sw; x++) {
            sum += luma(pixels[x]) + luma(pixels[(sh - 1) * sw + x]);
        }
        for (int y = 0; y < sh; y++) {
            sum += luma(pixels[y * sw]) + luma(pixels[y * sw + sw - 1]);
        }
        int border = (int) (sum / (2 * (sw + sh)));
        // tl: min x+y, br: max x+y, tr: max x-y, bl: min x-y; each as {x, y}
        int[] tl = null, br = null, tr = null, bl = null;
        int count = 0;
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                if (Math.abs(luma(pixels[y * sw + x]) - border) <= THRESHOLD) {
                    continue;
                }
                count++;
                if (tl == null) {
                    tl = new int[]{x, y};
                    br = new int[]{x, y};
                    tr = new int[]{x, y};
                    bl = new int[]{x, y};
                }
                if (x + y < tl[0] + tl[1]) tl = new int[]{x, y};
                if (x + y > br[0] + br[1]) br = new int[]{x, y};
                if (x - y > tr[0] - tr[1]) tr = new int[]{x, y};
                if (x - y < bl[0] - bl[1]) bl = new int[]{x, y};
            }
        }
        if (count * 20 < sw * sh) {
            return new CroppingQuad(w, h);
        }
        float fx = (float) w / sw;
        float fy = (float) h / sh;
        // CroppingQuad's array layout: TL, BL, BR, TR; a pixel's far edges for the far corners
        return new CroppingQuad(new float[]{
                tl[0] * fx, tl[1] * fy,
                bl[0] * fx, (bl[1] + 1) * fy,
                (br[0] + 1) * fx, (br[1] + 1) * fy,
                (tr[0] + 1) * fx, tr[1] * fy
        });
    }

    /**
     * Maps the quad onto an upright rectangle as wide and high as its longer opposite sides.
     */
    public Bitmap crop(Bitmap bitmap, CroppingQuad quad) {
        float[] src = quad.getCorners();
        int width = Math.max(1, Math.round(Math.max(distance(src, 0, 2), distance(src, 6, 4))));
        int height = Math.max(1, Math.round(Math.max(distance(src, 0, 6), distance(src, 2, 4))));
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Identity for PHOTO and NOFILTER; for WHITEBOARD grey with the contrast tripled around the
     * middle grey, so light paper turns white and ink black.
     */
    public ColorMatrix getFilter(PhotoProcessMode mode) {
        ColorMatrix filter = new ColorMatrix();
        if (mode == PhotoProcessMode.WHITEBOARD) {
            filter.setSaturation(0);
            filter.postConcat(new ColorMatrix(new float[]{
                    3, 0, 0, 0, -256,
                    0, 3, 0, 0, -256,
                    0, 0, 3, 0, -256,
                    0, 0, 0, 1, 0}));
        }
        return filter;
    }

    /**
     * Applies the filter to every pixel in place; the bitmap must be mutable.
     */
    public void applyFilter(Bitmap bitmap, ColorMatrix filter) {
        float[] m = filter.getArray();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
            pixels[i] = Color.argb(
                    clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]),
                    clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]),
                    clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]),
                    clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static int luma(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static float distance(float[] p, int i, int j) {
        return (float) Math.hypot(p[i] - p[j], p[i + 1] - p[j + 1]);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
