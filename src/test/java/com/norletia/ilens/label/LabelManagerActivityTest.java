/*
 * Runs one scenario on LabelManagerActivity, starting from three stored labels and checking the
 * order kept in UserSettings after the create step and after the edit steps.
 */
package com.norletia.ilens.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.config.UserSettings;
import com.norletia.ilens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The label manager: labels are created in the input popup, deleted in edit mode, reordered by
 * dragging, and kept through UserSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelManagerActivityTest {

    @Test
    public void createsDeletesAndReordersLabels() {
        UserSettings.setLabels(Arrays.asList("Work", "Home", "Bills"));
        LabelManagerActivity activity = Robolectric.buildActivity(LabelManagerActivity.class).setup().get();

        activity.findViewById(R.id.btn_create_label).performClick();
        PopupWindow popup = ReflectionHelpers.getField(activity, "labelInputPopup");
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_data)).setText(" Travel ");
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // " Travel " is stored trimmed and appended after the existing three.
        assertEquals(Arrays.asList("Work", "Home", "Bills", "Travel"), UserSettings.getLabels());

        View edit = activity.findViewById(R.id.tv_right);
        edit.performClick();
        // Idling lets the rows lay out in edit mode, so the view holder at position 1 exists.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // With Work, Home, Bills, Travel shown, row 1 is Home: selecting it and deleting leaves
        // Work, Bills, Travel. Then itemMove(2, 0) moves Travel to the front, giving Travel, Work,
        // Bills, and the second tv_right click leaves edit mode with that order stored.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content).performClick();
        activity.findViewById(R.id.tv_del).performClick();
        activity.itemMove(2, 0);
        edit.performClick();
        assertEquals(Arrays.asList("Travel", "Work", "Bills"), UserSettings.getLabels());
    }
}
