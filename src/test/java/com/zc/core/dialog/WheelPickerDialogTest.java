/*
 * Checks that the wheel picker's confirm button reports the selected item string and its index to
 * the listener. The items are supplied through a WheelAdapter that wraps a plain list, and the
 * selection is set on the WheelView directly before confirm is clicked.
 */
package com.zc.core.dialog;

import static org.junit.Assert.assertEquals;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.zc.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerDialogTest {

    private String picked;
    /**
     * -1 is not a valid wheel position, so it shows that the listener never fired.
     */
    private int pickedIndex = -1;

    @Test
    public void confirmReportsTheWheelItemAndItsIndex() {
        // Each item is a "label,value" string; the dialog reports it whole and leaves splitting to
        // the caller.
        List<String> items = Arrays.asList("1 day,1", "7 days,7", "Permanent,0");
        WheelPickerDialog dialog = new WheelPickerDialog(RuntimeEnvironment.getApplication());
        // The adapter only forwards to the list, so the index the wheel reports maps straight back
        // into items.
        dialog.setItems(items, new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public String getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(String o) {
                return items.indexOf(o);
            }
        });
        dialog.setListener((item, pos) -> {
            picked = item;
            pickedIndex = pos;
        });
        dialog.show();

        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        // Setting the wheel to position 2 without scrolling is enough, because confirm reads the
        // wheel's current item.
        wheel.setCurrentItem(2);
        dialog.findViewById(R.id.tv_confirm).performClick();

        // Item 2 is "Permanent,0", so both the string and position 2 must come through unchanged.
        assertEquals("Permanent,0", picked);
        assertEquals(2, pickedIndex);
    }
}
