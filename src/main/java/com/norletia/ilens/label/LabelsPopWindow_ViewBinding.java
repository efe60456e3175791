/*
 * Connects a LabelsPopWindow to its inflated content: it assigns the close icon and recycler view
 * and routes close-icon clicks to onViewClicked, which starts the animated dismiss. unbind clears
 * the fields and removes the click listener.
 */
package com.norletia.ilens.label;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletia.ilens.R;

public class LabelsPopWindow_ViewBinding implements Unbinder {
  private LabelsPopWindow target;

  private View ivCloseView;

  @UiThread
  public LabelsPopWindow_ViewBinding(final LabelsPopWindow target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks iv_close. The message names both the field and the click method
    // bound to it.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // The view is kept so unbind can remove its click listener after the target's fields are
    // cleared.
    ivCloseView = view;
    // A debouncing listener, so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelsPopWindow target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.recyclerView = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
