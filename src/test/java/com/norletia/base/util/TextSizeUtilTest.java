/*
 * Checks TextSizeUtil.convertUnit for each unit on a screen with density 2, scaled density 3 and
 * 320 dpi. Px stays as it is, dip is multiplied by density and sp by scaled density.
 */
package com.norletia.base.util;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSizeUtilTest {

    @Test
    public void convertsEachUnitOnTheScreensScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.density = 2f;
        metrics.scaledDensity = 3f;
        metrics.xdpi = 320f;
        assertEquals(10f, TextSizeUtil.convertUnit(TextSizeUtil.UNIT_PX, 10f, metrics), 0.001f);
        assertEquals(20f, TextSizeUtil.convertUnit(TextSizeUtil.UNIT_DIP, 10f, metrics), 0.001f);
        assertEquals(30f, TextSizeUtil.convertUnit(TextSizeUtil.UNIT_SP, 10f, metrics), 0.001f);
        // A point is 1/72 inch: 36 / 72 × 320 = 160. Inches are 2 × 320 = 640.
        assertEquals(160f, TextSizeUtil.convertUnit(TextSizeUtil.UNIT_PT, 36f, metrics), 0.001f);
        assertEquals(640f, TextSizeUtil.convertUnit(TextSizeUtil.UNIT_IN, 2f, metrics), 0.001f);
        // Millimetres divide by 25.4, so 25.4 mm is one inch, or 320 px. The wider tolerance
        // allows for float rounding in that division.
        assertEquals(320f, TextSizeUtil.convertUnit(TextSizeUtil.UNIT_MM, 25.4f, metrics), 0.01f);
        // An unknown unit code should give exactly 0.
        assertEquals(0f, TextSizeUtil.convertUnit(-1, 10f, metrics), 0f);
    }
}
