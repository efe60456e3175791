/*
 * Maps a touch point in preview pixels to a focus rectangle in the camera's -1000..1000 focus
 * coordinate space. computeFocusAreaFromPoint builds the rectangle, then moveInRect shifts it in
 * place so it lies within those bounds.
 */
package com.norletia.camera.utils;

import android.graphics.Matrix;
import android.graphics.Rect;

public class RectUtility {

    // Camera focus area coordinate space
    private static final Rect focusBounds = new Rect(-1000, -1000, 1000, 1000);

    public static Rect computeFocusAreaFromPoint(int x, int y, int focusSize, int previewWidth, int previewHeight, int displayOrientation) {
        float sx = (float) focusBounds.width() / previewWidth;
        float sy = (float) focusBounds.height() / previewHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // Scale then translate maps preview pixels into -1000..1000; a preview 1000 wide gives sx
        // 2, so x 500 becomes 1000 and then 0.
        matrix.postTranslate(focusBounds.left, focusBounds.top);
        // Rotation is about the origin, which is the center of focus space, so undoing the display
        // orientation keeps the center fixed.
        matrix.postRotate(-displayOrientation);

        float[] p = new float[]{x - focusSize / 2.0F, y - focusSize / 2.0F, x + focusSize / 2.0F, y + focusSize / 2.0F};
        matrix.mapPoints(p);
        // Rotation can reverse corner order, so coordinates are swapped to keep left at most right
        // and top at most bottom.
        if (p[0] > p[2]) {
            float t = p[0];
            p[0] = p[2];
            p[2] = t;
        }

        if (p[1] > p[3]) {
            float t = p[1];
            p[1] = p[3];
            p[3] = t;
        }

        Rect rect = new Rect((int) p[0], (int) p[1], (int) p[2], (int) p[3]);
        moveInRect(rect, focusBounds);
        return rect;
    }


    public static void moveInRect(Rect rect, Rect bounds) {
        int bl = bounds.left;
        int bt = bounds.top;
        int br = bounds.right;
        int bb = bounds.bottom;

        // Shifts rather than clips, keeping the size: left -1100 and right -900 become -1000 and
        // -800. A rectangle wider than the bounds stays out of range on the far side.
        if (rect.left < bl) {
            rect.right += bl - rect.left;
            rect.left = bl;
        } else if (rect.right > br) {
            int adj = rect.right - br;
            rect.left -= adj;
            rect.right -= adj;
        }

        if (rect.top < bt) {
            rect.bottom += bt - rect.top;
            rect.top = bt;
        } else if (rect.bottom > bb) {
            int adj = rect.bottom - bb;
            rect.top -= adj;
            rect.bottom -= adj;
        }
    }
}
