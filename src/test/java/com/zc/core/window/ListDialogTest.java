/*
 * Checks that tapping a row in the list dialog reports both its index and its item, and then
 * closes the dialog. The dialog is filled from plain strings, given a title, and shown. Its list
 * is then laid out by hand so that the second row exists and can be clicked.
 */
package com.zc.core.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zc.core.R;
import com.zc.core.window.data.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListDialogTest {

    /**
     * Both listeners are set, so a single tap must reach each of these fields.
     */
    private ListItem selected;
    private int clickedIndex = -1;

    @Test
    public void tappingARowReportsItAndCloses() {
        ListDialog dialog = new ListDialog(RuntimeEnvironment.getApplication());
        dialog.setTextItems(Arrays.asList("Rename", "Delete"));
        dialog.setTitle(R.string.more_title);
        dialog.setOnItemClickListener(index -> clickedIndex = index);
        dialog.setOnItemSelectListener(item -> selected = item);
        dialog.show();
        ShadowLooper.idleMainLooper();

        // The hint view shows the title set above, so it must be visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_hint).getVisibility());
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // AT_MOST lets the list take up to 800 pixels of height; the explicit pass makes
        // RecyclerView create its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        // Row 1 is "Delete", the second string passed to setTextItems.
        list.getChildAt(1).performClick();

        assertEquals(1, clickedIndex);
        assertEquals("Delete", selected.getTitle());
        // The dialog must close on its own after the tap.
        assertFalse(dialog.isShowing());
    }
}
