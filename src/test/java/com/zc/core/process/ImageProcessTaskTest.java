/*
 * Checks that the image processing task crops a picture to its cropping quad and saves the cropped
 * bitmap to a file. A synthetic 200x100 bitmap holds a red and blue page inside a grey border, so
 * the result's size and its corner colours show exactly which region was kept.
 */
package com.zc.core.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.util.AppUtil;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.zc.core.mo.BitmapResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessTaskTest {

    @Test
    public void cropsThePictureToItsQuadAndSavesTheResult() throws Exception {
        // AppUtil is initialised with the test application before the task runs, because the task
        // saves its result to a file.
        AppUtil.init(RuntimeEnvironment.getApplication());
        // A grey 200x100 frame with a page from (40,20) to (160,80): red left half, blue right half.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(40, 20, 100, 80, paint);
        paint.setColor(Color.BLUE);
        // The two rectangles meet at x = 100, so the page is red from 40 to 100 and blue from 100
        // to 160.
        canvas.drawRect(100, 20, 160, 80, paint);
        Picture picture = new Picture();
        // TL, BL, BR, TR
        picture.setCroppingQuad(new CroppingQuad(new float[]{40, 20, 40, 80, 160, 80, 160, 20}));

        // execute() runs the task on the calling thread and returns the bitmap together with the
        // path it was saved to.
        BitmapResult result = new ImageProcessTask.ProcessBuilder(picture).setBitmap(source).execute();

        Bitmap cropped = result.getBitmap();
        // The quad spans x 40 to 160 and y 20 to 80, so the crop is 160 - 40 = 120 wide and 80 -
        // 20 = 60 high.
        assertEquals(120, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
        // The samples sit two pixels in from the top-left and bottom-right corners, clear of any
        // edge blending, and should be red and blue.
        assertEquals(Color.RED, cropped.getPixel(2, 2));
        assertEquals(Color.BLUE, cropped.getPixel(117, 57));
        assertTrue(new File(result.getPath()).isFile());
    }
}
