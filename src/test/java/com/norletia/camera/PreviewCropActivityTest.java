/*
 * Opens PreviewCropActivity with three pictures in the "pic" extra, deletes the page shown, then
 * goes back. It checks the page counter before and after, and checks that the result holds the two
 * remaining pictures in their original order.
 */
package com.norletia.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norletia.base.db.picture.Picture;
import com.norletia.camera.photoprocess.CroppingQuad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewCropActivityTest {

    @Test
    public void deletingAPageReturnsTheOthers() {
        ArrayList<Picture> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Picture picture = new Picture();
            // The image files do not exist. The screen is expected to show and count the pages
            // anyway.
            picture.setOrgImgPath("/missing/page" + i + ".jpg");
            picture.setCroppingQuad(new CroppingQuad(100, 100));
            pictures.add(picture);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewCropActivity.class)
                .putParcelableArrayListExtra("pic", pictures);
        PreviewCropActivity activity = Robolectric.buildActivity(PreviewCropActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView pageNo = activity.findViewById(R.id.tv_page_no);
        // The counter shows the current page and the total, starting on the first page.
        assertEquals("1/3", pageNo.getText().toString());

        // Deleting the shown first page leaves the second and third, and the view stays on the
        // first remaining one.
        activity.findViewById(R.id.tv_del).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/2", pageNo.getText().toString());
        // The result is set on going back, as the assertions below rely on.
        activity.onBackPressed();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<Picture> result = shadow.getResultIntent().getParcelableArrayListExtra("pic");
        assertEquals(2, result.size());
        assertEquals("/missing/page1.jpg", result.get(0).getOrgImgPath());
        // page0 is gone, so page1 and page2 come back in their original order.
        assertEquals("/missing/page2.jpg", result.get(1).getOrgImgPath());
    }
}
