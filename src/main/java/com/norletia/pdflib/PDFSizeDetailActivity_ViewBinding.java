/*
 * Looks up the recycler view in the activity's window decor view, or in a given source view, and
 * assigns it to the activity's field.
 */
package com.norletia.pdflib;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PDFSizeDetailActivity_ViewBinding implements Unbinder {
  private PDFSizeDetailActivity target;

  @UiThread
  public PDFSizeDetailActivity_ViewBinding(PDFSizeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PDFSizeDetailActivity_ViewBinding(PDFSizeDetailActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PDFSizeDetailActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
