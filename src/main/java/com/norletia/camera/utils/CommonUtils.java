package com.norletia.camera.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Sizes, colours and the point transforms between the camera view and the preview frame.
 */
public class CommonUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The colour with its alpha set to percent of full opacity.
     */
    public static int setAplhaToColor(int color, int percent) {
        return Color.argb(Math.round(percent * 255 / 100f), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A point in a view's top-left coordinates to coordinates around the preview's centre: moved to
     * the view centre, rotated by rotation degrees and scaled from the (rotated) view to the preview.
     */
    public static float[] transformWithRotationAndScaling(float viewWidth, float viewHeight,
                                                          float previewWidth, float previewHeight,
                                                          int rotation, float[] point) {
        float[] p = rotate(point[0] - viewWidth / 2f, point[1] - viewHeight / 2f, rotation);
        boolean swap = ((rotation % 180) + 180) % 180 != 0;
        float rotatedWidth = swap ? viewHeight : viewWidth;
        float rotatedHeight = swap ? viewWidth : viewHeight;
        p[0] = p[0] * previewWidth / rotatedWidth;
        p[1] = p[1] * previewHeight / rotatedHeight;
        return p;
    }

    /**
     * A point around the centre of a width x height area, rotated by rotation degrees, to that
     * area's top-left coordinates.
     */
    public static float[] transformPoint(float width, float height, int rotation, float x, float y) {
        float[] p = rotate(x, y, rotation);
        p[0] += width / 2f;
        p[1] += height / 2f;
        return p;
    }

    private static float[] rotate(float x, float y, int degrees) {
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r);
        float sin = (float) Math.sin(r);
        return new float[]{x * cos - y * sin, x * sin + y * cos};
    }
}
