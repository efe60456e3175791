/*
 * Holds the gesture state of one DoodleView: the selected item and the stroke being drawn. Taps,
 * long presses and drags convert view coordinates with toCanvasX/Y before testing items.
 * setSelectedItem is where selection flags change, the Listener hears of deselection and
 * selection, and the view redraws. A stroke lasts from the first scroll of a brush drag until
 * DoodleTouchDetector calls onUpOrCancel.
 */
package com.norletia.img.mark.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norletia.img.mark.view.core.DoodleCanvas;
import com.norletia.img.mark.view.core.DoodleItem;
import com.norletia.img.mark.view.core.DoodleSelectableItem;

/**
 * Gestures on a DoodleView: with the brush a drag draws a stroke; with the text pen a tap selects
 * the text under it (or asks for a new one where nothing is), a drag moves the selected text and
 * a long press on it asks to delete it.
 */
public class DoodleTouchHandler extends GestureDetector.SimpleOnGestureListener {

    public interface Listener {
        void onSelectedItem(DoodleCanvas canvas, DoodleSelectableItem selectedItem, boolean selected);

        void onCreateSelectableItem(DoodleCanvas canvas, float x, float y);

        void onItemDel(DoodleView view, DoodleSelectableItem item);
    }

    private final DoodleView view;
    private final Listener listener;
    private DoodleSelectableItem selectedItem;
    private DoodleView.Stroke stroke;

    public DoodleTouchHandler(DoodleView view, Listener listener) {
        this.view = view;
        this.listener = listener;
    }

    public DoodleSelectableItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(DoodleSelectableItem item) {
        DoodleSelectableItem old = selectedItem;
        // Setting the item that is already selected does nothing, so the listener gets no repeated
        // call.
        if (old == item) return;
        selectedItem = item;
        // The old item is reported deselected before the new item is reported selected.
        if (old != null) {
            old.setSelected(false);
            listener.onSelectedItem(view, old, false);
        }
        if (item != null) {
            item.setSelected(true);
            listener.onSelectedItem(view, item, true);
        }
        view.invalidate();
    }

    private DoodleSelectableItem findItem(float x, float y) {
        // The search runs from the end of the list, so where items overlap it finds the latest
        // one, which onDraw paints on top.
        for (int i = view.getItemCount() - 1; i >= 0; i--) {
            DoodleItem item = view.getItem(i);
            if (item instanceof DoodleSelectableItem && ((DoodleSelectableItem) item).contains(x, y)) {
                return (DoodleSelectableItem) item;
            }
        }
        return null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets GestureDetector go on to report taps, scrolls and long
        // presses for this touch.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (view.getPen() != DoodlePen.TEXT) return false;
        float x = view.toCanvasX(e.getX()), y = view.toCanvasY(e.getY());
        DoodleSelectableItem item = findItem(x, y);
        if (item != null) {
            setSelectedItem(item);
        } else if (selectedItem != null) {
            setSelectedItem(null);
        } else {
            listener.onCreateSelectableItem(view, x, y);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (selectedItem != null && selectedItem.contains(view.toCanvasX(e.getX()), view.toCanvasY(e.getY()))) {
            // The item is deselected before onItemDel, so the listener receives an item that is no
            // longer marked selected.
            DoodleSelectableItem item = selectedItem;
            setSelectedItem(null);
            listener.onItemDel(view, item);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // In edit mode a selected item moves whatever the pen. onScroll distances are view pixels
        // that point back toward the previous position, so they are negated and divided by the
        // scale. At scale 2, distanceX 10 moves the item -5 picture units.
        if (selectedItem != null && view.isEditMode()) {
            selectedItem.translate(-distanceX / view.getScale(), -distanceY / view.getScale());
            view.invalidate();
        } else if (view.getPen() == DoodlePen.BRUSH) {
            if (stroke == null) {
                // The first scroll arrives only after the finger has moved. Adding the distance
                // back to e2 gives the previous point, so the stroke starts where the drag began.
                stroke = view.new Stroke(view.toCanvasX(e2.getX() + distanceX), view.toCanvasY(e2.getY() + distanceY));
                view.addItem(stroke);
            }
            stroke.lineTo(view.toCanvasX(e2.getX()), view.toCanvasY(e2.getY()));
            view.invalidate();
        }
        return true;
    }

    void onUpOrCancel() {
        // With the stroke cleared, the next brush drag adds a new Stroke item instead of extending
        // this one.
        stroke = null;
    }
}
