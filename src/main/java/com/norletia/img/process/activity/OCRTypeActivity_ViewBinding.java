/*
 * Finds the RecyclerView in the activity's window, or in a given root view, stores it in the
 * activity's recyclerView field, and clears that field on unbind.
 */
package com.norletia.img.process.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.img.R;

public class OCRTypeActivity_ViewBinding implements Unbinder {
  private OCRTypeActivity target;

  @UiThread
  public OCRTypeActivity_ViewBinding(OCRTypeActivity target) {
    // The one-argument form searches the whole decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OCRTypeActivity_ViewBinding(OCRTypeActivity target, View source) {
    this.target = target;

    // This throws when recycler_view is missing or is not a RecyclerView, so a broken layout fails
    // while binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OCRTypeActivity target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
