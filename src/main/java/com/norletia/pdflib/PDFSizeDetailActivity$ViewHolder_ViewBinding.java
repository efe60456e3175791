/*
 * Looks up the four views of a paper row inside the given source view and assigns them to the
 * ViewHolder's fields; a missing id makes the lookup throw. unbind clears all four fields.
 */
package com.norletia.pdflib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PDFSizeDetailActivity$ViewHolder_ViewBinding implements Unbinder {
  private PDFSizeDetailActivity.ViewHolder target;

  @UiThread
  public PDFSizeDetailActivity$ViewHolder_ViewBinding(PDFSizeDetailActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PDFSizeDetailActivity.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.ivSelect = null;
    target.viewDiver = null;
  }
}
