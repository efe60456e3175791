/*
 * Binds the three views of one export-dialog list row to the fields of ExportDialog.ViewHolder by
 * finding each one by id in the row's view. unbind clears those fields again.
 */
package com.zc.core.window;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zc.core.R;

public class ExportDialog$ViewHolder_ViewBinding implements Unbinder {
  private ExportDialog.ViewHolder target;

  @UiThread
  public ExportDialog$ViewHolder_ViewBinding(ExportDialog.ViewHolder target, View source) {
    this.target = target;

    // If an id is missing or the view has another class, this throws an exception that names the
    // field, so the layout and the fields must change together.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tcSubTitle = Utils.findRequiredViewAsType(source, R.id.tc_sub_title, "field 'tcSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportDialog.ViewHolder target = this.target;
    // unbind works only once: the target is dropped before the fields are cleared, so a second
    // call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;
    target.tcSubTitle = null;
  }
}
