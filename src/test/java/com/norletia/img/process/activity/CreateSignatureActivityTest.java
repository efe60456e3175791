/*
 * Two Robolectric tests of the signature screen. One draws a short stroke, taps complete, waits
 * for the screen to finish and unpacks the returned Signature through a Parcel to check the saved
 * PNG is cropped near the stroke. The other turns Bluetooth support off and checks that a tap on
 * the pen button neither closes the screen nor starts another.
 */
package com.norletia.img.process.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norletia.base.db.signature.Signature;
import com.norletia.img.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateSignatureActivityTest {

    @Test
    public void returnsASignatureCroppedToTheInkStrokes() throws Exception {
        CreateSignatureActivity activity = Robolectric.buildActivity(CreateSignatureActivity.class).setup().get();
        // Idling completes the first layout, so the ink view has its size before the check below.
        ShadowLooper.idleMainLooper();
        View ink = activity.findViewById(R.id.ink_view);
        assertTrue(ink.getWidth() > 100 && ink.getHeight() > 100);

        long down = SystemClock.uptimeMillis();
        // The stroke runs from (40, 40) in ten steps of 6 right and 3 down, ending at (100, 70): a
        // box 60 wide and 30 tall.
        ink.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i <= 10; i++) {
            ink.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 40 + i * 6, 40 + i * 3, 0));
        }
        ink.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, 70, 0));

        activity.findViewById(R.id.btn_complete).performClick();
        // Polls up to 10 s for the screen to finish; the result checks below run either way.
        for (int waited = 0; !activity.isFinishing() && waited < 10_000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Signature signature = CreateSignatureActivity.getResultPath(shadowOf(activity).getResultIntent());
        assertNotNull(signature);
        Parcel parcel = Parcel.obtain();
        signature.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel is read back in the order this test expects: a boxed Long id, here 1, then
        // the PNG path.
        assertEquals(1L, parcel.readValue(Long.class.getClassLoader()));
        File png = new File(parcel.readString());
        assertTrue(png.exists());
        Bitmap saved = BitmapFactory.decodeFile(png.getAbsolutePath());
        // Cropped to the strokes (about 60 x 30 px plus the pen width), not the whole pad.
        assertTrue(saved.getWidth() >= 60 && saved.getWidth() < ink.getWidth() / 2);
        assertTrue(saved.getHeight() >= 30 && saved.getHeight() < ink.getHeight() / 2);
    }

    @Test
    public void aPenTapOnADeviceWithoutBluetoothLeavesTheSigningScreenOpen() {
        // Bluetooth support is switched off before the screen is built, so the screen sees no
        // adapter from its start.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        CreateSignatureActivity activity = Robolectric.buildActivity(CreateSignatureActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.tv_ble_pen).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        // No screen was started, and getNextStartedActivity returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
