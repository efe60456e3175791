/*
 * Turns touches on a RecyclerView into item tap, long-press and double-tap calls on the ViewHolder
 * under the finger. Both touch hooks feed one GestureDetectorCompat. Its inner listener finds the
 * child under the event point and hands that child's holder to the abstract methods that
 * subclasses implement.
 */
package com.zc.core.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
  private GestureDetectorCompat gestureDetector;
  private RecyclerView recyclerView;

  public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureListener());
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    this.gestureDetector.onTouchEvent(e);
    // Returning false never claims the gesture, so scrolling and child views still receive the
    // touches.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    this.gestureDetector.onTouchEvent(e);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

  private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // A touch over empty space gives no callback. The detector reports a single tap up for the
      // first tap of a double tap too, so a double tap calls onItemClick before onItemDoubleClick.
      View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (view != null) {
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
        onItemClick(vh);
      }
      return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (view != null) {
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
        onItemLongClick(vh);
      }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (view != null) {
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
        onItemDoubleClick(vh);
      }
      return true;
    }

  }


  public abstract void onItemClick(RecyclerView.ViewHolder vh);

  public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

  public abstract void onItemDoubleClick(RecyclerView.ViewHolder vh);
}
