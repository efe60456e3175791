/*
 * Robolectric tests with native graphics drive the marking screen as a user would. A white PNG
 * written to the app's cache dir is passed by path in the "PATH" extra, and the screen is built
 * through its lifecycle. The drawing view shows up inside the canvas frame only after setup
 * returns, so waitFor polls for it. One test drags a stroke, taps save and decodes the file named
 * in the result intent. The other picks a pen before the view exists and checks the view takes it.
 */
package com.norletia.img.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norletia.img.R;
import com.norletia.img.mark.view.DoodleColor;
import com.norletia.img.mark.view.DoodleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkActivityTest {

    @Test
    public void savesThePictureWithTheDrawnStrokeAndReturnsItsPath() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        // A 200 x 100 opaque white picture, so any dark pixel in the saved result can only come
        // from the stroke.
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the white decodes back as pure white; the quality argument does
            // not apply to it.
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class)
                .putExtra("PATH", picture.getAbsolutePath());
        MarkActivity activity = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
        FrameLayout canvas = activity.findViewById(R.id.fm_canvas);
        // Touch coordinates below are fractions of the view's width, so the view must be laid out
        // with a nonzero width, not merely added to the frame.
        waitFor(() -> canvas.getChildCount() > 0 && canvas.getChildAt(0).getWidth() > 0);

        // A horizontal drag through the middle of the view, with the default black pen.
        View doodle = canvas.getChildAt(0);
        float y = doodle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The drag starts at 20% of the width and makes ten moves 20 ms apart, each 6% further on.
        // For i = 10 that reaches 0.2 + 0.6 = 80%. Every event shares the same down time, so they
        // form one gesture.
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, doodle.getWidth() * 0.2f, y, 0));
        for (int i = 1; i <= 10; i++) {
            doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    doodle.getWidth() * (0.2f + i * 0.06f), y, 0));
        }
        // Lifting at 80% and 240 ms ends the gesture after the last move, so the stroke covers the
        // middle three fifths of the width.
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, doodle.getWidth() * 0.8f, y, 0));
        // An enabled undo button shows the view recorded the stroke as an undoable step.
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());

        activity.findViewById(R.id.tv_right).performClick();
        // The result is read only once the activity is finishing, after it has called finish.
        waitFor(activity::isFinishing);

        assertTrue(shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        String path = shadowOf(activity).getResultIntent().getStringExtra("PATH");
        assertNotNull(path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Point (100, 50) is the centre of the 200 x 100 picture and lies on the stroke, so its
        // red channel is dark. Point (100, 5) near the top edge is off the stroke and stays near
        // white.
        assertTrue(Color.red(saved.getPixel(100, 50)) < 80);
        assertTrue(Color.red(saved.getPixel(100, 5)) > 200);
    }

    @Test
    public void aPenPickedBeforeThePictureLoadsIsTheCanvasPen() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        // This bitmap is never erased, so its pixels stay transparent; only the pen settings
        // matter in this test.
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class)
                .putExtra("PATH", picture.getAbsolutePath());
        MarkActivity activity = Robolectric.buildActivity(MarkActivity.class, intent).setup().get();

        // The red swatch and the large size are tapped right after setup, before the wait below,
        // so they can land before the drawing view exists.
        activity.findViewById(R.id.iv_color_red).performClick();
        activity.findViewById(R.id.iv_size_l).performClick();
        FrameLayout canvas = activity.findViewById(R.id.fm_canvas);
        waitFor(() -> canvas.getChildCount() > 0);

        DoodleView doodle = (DoodleView) canvas.getChildAt(0);
        // The expected colour is parsed from the swatch's tag string, so the check follows
        // whatever the layout sets.
        assertEquals(Color.parseColor((String) activity.findViewById(R.id.iv_color_red).getTag()),
                ((DoodleColor) doodle.getColor()).getColor());
        // The size tag is parsed as an integer and compared with a zero delta through the
        // floating-point overload.
        assertEquals(Integer.parseInt(activity.findViewById(R.id.iv_size_l).getTag().toString()), doodle.getSize(), 0);
    }

    /**
     * Polls for up to 10 s in 50 ms steps. Each step sleeps in real time and then runs the main
     * looper's pending tasks, so work posted from other threads gets delivered. The final assert
     * checks the condition once more and fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; !condition.getAsBoolean() && waited < 10_000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
