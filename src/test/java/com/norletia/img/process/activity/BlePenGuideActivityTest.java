/*
 * A Robolectric test of the pen guide. The screen opens on step one; a tap on next, followed by
 * running the main looper's pending tasks, makes the search end with no pen found. The screen then
 * shows the first guide text again and keeps the next button visible.
 */
package com.norletia.img.process.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.norletia.img.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BlePenGuideActivityTest {

    @Test
    public void withNoPenAroundTheSearchEndsBackAtStepOne() {
        BlePenGuideActivity activity = Robolectric.buildActivity(BlePenGuideActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title resource is formatted with step number 1.
        assertEquals(activity.getString(R.string.ble_guide_title, 1), title.getText().toString());

        activity.findViewById(R.id.tv_next_step).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.not_find_ble_pen), title.getText().toString());
        assertEquals(activity.getString(R.string.ble_guide_1),
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_next_step).getVisibility());
    }
}
