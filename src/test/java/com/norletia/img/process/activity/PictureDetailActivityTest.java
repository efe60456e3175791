/*
 * Opens the picture detail screen for documents built from real JPEG files in the app cache,
 * because the pages decode actual images under native graphics mode. One test checks the page
 * counter for a start position passed in the intent. The other test recreates the activity and
 * checks that the fragment manager then holds exactly one detail page fragment. It then polls the
 * crop control until it launches CropActivity.
 */
package com.norletia.img.process.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.db.document.Document;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.img.R;
import com.norletia.img.process.fragment.PictureDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDetailActivityTest {

    /**
     * Writes a 200x300 white JPEG at quality 90 under the given name in the cache directory,
     * replacing any file already there, and returns its absolute path.
     */
    private static String image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void opensTheSessionDocumentAtTheGivenPage() throws Exception {
        Document document = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList(image("a.jpg"), image("b.jpg"))));
        document.setTitle("Receipts");
        DocumentSessionManager.getInstance().putDocumentForSession("detail-session", document, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetailActivity.class)
                .putExtra("sessionId", "detail-session")
                .putExtra("select_position", 1);
        PictureDetailActivity activity = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());
    }

    @Test
    public void aRecreatedScreenHasOneDetailPageWhoseCropOpensTheCropScreen() throws Exception {
        Document document = DocumentFactory.fromPaths(new ArrayList<>(Arrays.asList(image("d.jpg"))));
        DocumentSessionManager.getInstance().putDocumentForSession("detail-turn", document, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDetailActivity.class)
                .putExtra("sessionId", "detail-turn");
        ActivityController<PictureDetailActivity> controller = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().visible();

        // recreate destroys and rebuilds the activity the way a configuration change does, so
        // fragments restored by the fragment manager can sit beside fragments the new instance
        // adds.
        controller.recreate();
        PictureDetailActivity activity = controller.get();
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        // Only PictureDetailFragment instances are counted, and exactly one must remain, so a
        // restored page must not be stacked on top of a newly added one.
        fragments.removeIf(fragment -> !(fragment instanceof PictureDetailFragment));
        assertEquals(1, fragments.size());

        // the crop control answers once the page has loaded
        Intent next = null;
        // Each 50 ms round idles the looper and clicks again, for up to 10 seconds, and stops at
        // the first started activity; if nothing starts, next stays null and the assertion throws.
        for (int waited = 0; waited < 10_000 && next == null; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.tv_crop).performClick();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
    }
}
