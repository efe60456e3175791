/*
 * Robolectric tests of the crop screen. Each builds the screen with a Picture under "pic" and,
 * after a tap on complete, reads the "pic", "PIC_CROP_QUAD" and "ROTATION" extras from the result.
 * openOnPage writes a page bitmap as a PNG and polls until the crop view holds a non-empty quad.
 * One test replays the app's own crop through PhotoProcessTask to check that rotation and quad
 * agree, and another checks the detected corners. The last touches the screen while its picture
 * cannot load.
 */
package com.norletia.img.process.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norletia.base.db.picture.Picture;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.norletia.camera.photoprocess.PhotoProcessTask;
import com.norletia.camera.photoprocess.ProcessParam;
import com.norletia.img.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void returnsThePictureWithItsQuadAndRotation() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "org.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Picture picture = new Picture();
        picture.setId(7L);
        picture.setOrgImgPath(image.getAbsolutePath());
        // A quad built from the 200 x 100 size spans the whole picture.
        picture.setCroppingQuad(new CroppingQuad(200, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("pic", picture);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The stored quad is the whole picture, so the button offers the detected crop.
        for (int waited = 0; waited < 10_000 && !activity.getString(R.string.crop_point)
                .equals(activity.tvFullCrop.getText().toString()); waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.crop_point), activity.tvFullCrop.getText().toString());

        activity.findViewById(R.id.tv_rotate_right).performClick();
        activity.findViewById(R.id.tv_complete).performClick();

        // Complete finishes the screen at once, with no wait needed.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // One right turn is returned as 90.
        assertEquals(90, result.getIntExtra("ROTATION", -1));
        assertNotNull(result.getParcelableExtra("PIC_CROP_QUAD"));
        assertEquals(Long.valueOf(7L), ((Picture) result.getParcelableExtra("pic")).getId());
    }

    @Test
    public void rotatingAPortraitPageRightReturnsALandscapeCropOfTheSameRegion() throws Exception {
        // a portrait page, 100 x 200, with a tall red region at 10..50 x 20..180
        Bitmap page = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(page).drawRect(10, 20, 50, 180, red);
        // The quad lists the red region's corners as top left, bottom left, bottom right, top
        // right.
        CropActivity activity = openOnPage(page, "page.png", new CroppingQuad(new float[]{10, 20, 10, 180, 50, 180, 50, 20}));

        activity.findViewById(R.id.tv_rotate_right).performClick();
        activity.findViewById(R.id.tv_complete).performClick();

        // cropped as the app crops a page: turned first, then cut
        Intent result = shadowOf(activity).getResultIntent();
        ProcessParam param = new ProcessParam();
        param.bitmap = page;
        // A missing rotation falls back to 0.
        param.rotation = result.getIntExtra("ROTATION", 0);
        param.croppingQuad = result.getParcelableExtra("PIC_CROP_QUAD");
        param.photoProcessMode = PhotoProcessMode.NOFILTER;
        Bitmap crop = PhotoProcessTask.photoProcessImageSync(activity, 1, param).cropBitmap;
        // Turned right, the 40 x 160 region becomes 160 wide and 40 tall.
        assertEquals(160, crop.getWidth());
        assertEquals(40, crop.getHeight());
        // Four points 3 px in from the corners and one near the middle must all be red, so no
        // white margin was cut in.
        for (int[] at : new int[][]{{3, 3}, {156, 3}, {80, 20}, {3, 36}, {156, 36}}) {
            assertEquals(Color.RED, crop.getPixel(at[0], at[1]));
        }
    }

    @Test
    public void aPictureWithNoStoredQuadShowsTheDetectedCorners() throws Exception {
        // a white frame around a dark page at 40..160 x 20..80
        Bitmap page = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint dark = new Paint();
        dark.setColor(Color.DKGRAY);
        new Canvas(page).drawRect(40, 20, 160, 80, dark);
        // With no stored quad, the corners come from detection on the picture.
        CropActivity activity = openOnPage(page, "no-quad.png", null);

        activity.findViewById(R.id.tv_complete).performClick();

        // The array holds x, y pairs. Indices 0 and 1 are the top left corner, and 4 and 5 the
        // third corner, bottom right; each is checked to within 2 px.
        float[] corners = ((CroppingQuad) shadowOf(activity).getResultIntent().getParcelableExtra("PIC_CROP_QUAD")).toFloatArray();
        // TL and BR on the dark page's corners
        assertEquals(40, corners[0], 2);
        assertEquals(20, corners[1], 2);
        assertEquals(160, corners[4], 2);
        assertEquals(80, corners[5], 2);
    }

    @Test
    public void beforeThePictureLoadsATouchMakesTheCropManualAndDoneGivesNoQuad() {
        Picture picture = new Picture();
        // The path does not exist, so the picture never loads.
        picture.setOrgImgPath("/missing.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("pic", picture);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        View crop = activity.findViewById(R.id.crop_view);
        long now = SystemClock.uptimeMillis();

        ((View) crop.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));

        // The crop_point text marks the switch to manual cropping.
        assertEquals(activity.getString(R.string.crop_point), activity.tvFullCrop.getText().toString());

        // no quad yet, which the crop treats as missing
        activity.findViewById(R.id.tv_complete).performClick();
        // A quad object is still returned, but it is empty.
        assertTrue(((CroppingQuad) shadowOf(activity).getResultIntent().getParcelableExtra("PIC_CROP_QUAD")).isEmpty());
    }

    /**
     * Opens the crop screen on the page, saved as a PNG, with the stored quad (or none), and waits
     * until the crop view has its corners.
     */
    private static CropActivity openOnPage(Bitmap page, String name, CroppingQuad quad) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Picture picture = new Picture();
        picture.setOrgImgPath(image.getAbsolutePath());
        picture.setCroppingQuad(quad);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("pic", picture);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // Returns after 10 s even if the quad is still empty.
        for (int waited = 0; waited < 10_000 && activity.cropView.getCropQuad().isEmpty(); waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }
}
