package com.norletia.img.process.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norletia.base.db.picture.Picture;
import com.norletia.camera.photoprocess.CroppingQuad;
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

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(90, result.getIntExtra("ROTATION", -1));
        assertNotNull(result.getParcelableExtra("PIC_CROP_QUAD"));
        assertEquals(Long.valueOf(7L), ((Picture) result.getParcelableExtra("pic")).getId());
    }
}
