/*
 * Starts LabelSelectActivity with seven stored labels and an incoming pick of "A" and "gone",
 * where "gone" is not a stored label. The test taps rows B to F, confirms with tv_right, and
 * checks the result code and the list returned under LABEL_SELECT.
 */
package com.norletia.ilens.label;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.config.UserSettings;
import com.norletia.ilens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The label picker: at most 5 labels are picked, and the pick comes back under LABEL_SELECT.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelSelectActivityTest {

    @Test
    public void returnsAtMostFivePickedLabels() {
        UserSettings.setLabels(Arrays.asList("A", "B", "C", "D", "E", "F", "G"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelSelectActivity.class)
                .putStringArrayListExtra("LABEL_SELECT", new ArrayList<>(Arrays.asList("A", "gone")));
        LabelSelectActivity activity = Robolectric.buildActivity(LabelSelectActivity.class, intent).setup().get();
        // Idling binds the rows before view holders are looked up by position.
        ShadowLooper.idleMainLooper();

        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        for (int position = 1; position <= 5; position++) { // B to F: F is one too many
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.tv_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A is picked already and B to E bring the pick to five, so F's click is refused. "gone"
        // does not come back because it is not among the stored labels, which leaves A to E in
        // list order.
        assertEquals(Arrays.asList("A", "B", "C", "D", "E"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("LABEL_SELECT"));
    }
}
