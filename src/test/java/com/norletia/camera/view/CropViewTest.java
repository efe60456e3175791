/*
 * Checks that dragging the top-left handle of a CropView moves that corner of its quad, in picture
 * coordinates, and leaves the other corner where it was. The view is measured and laid out to
 * fixed sizes before the bitmap and quad are set, so the screen-to-picture scale is known.
 */
package com.norletia.camera.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norletia.camera.R;
import com.norletia.camera.photoprocess.CroppingQuad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    @Test
    public void draggingACornerChangesTheCropQuad() {
        CropView cropView = new CropView(RuntimeEnvironment.getApplication());
        // 12 px handle margin on each side leaves 200 x 160: the 100 x 80 picture at scale 2
        cropView.measure(View.MeasureSpec.makeMeasureSpec(224, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(184, View.MeasureSpec.EXACTLY));
        cropView.layout(0, 0, 224, 184);
        // CroppingQuad(100, 80) is expected to span the whole picture, as the untouched corner
        // asserted below shows.
        cropView.setCropData(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888), new CroppingQuad(100, 80));
        CropDrawView drawView = cropView.findViewById(R.id.crop_draw_view);

        long now = SystemClock.uptimeMillis();
        // With the 12 px margin, the top-left handle of the full-picture quad sits at view point
        // (12, 12), which is picture point (0, 0).
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 12, 0));
        // Moving to (32, 52) is (20, 40) px from the handle. At scale 2 that is (10, 20) in the
        // picture.
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 32, 52, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 32, 52, 0));

        CroppingQuad quad = cropView.getCropQuad();
        assertEquals(10, quad.topLeftX);
        assertEquals(20, quad.topLeftY);
        // Only the dragged corner moves. The bottom-right corner stays at the picture's full 100 x
        // 80.
        assertEquals(100, quad.bottomRightX);
        assertEquals(80, quad.bottomRightY);
    }
}
