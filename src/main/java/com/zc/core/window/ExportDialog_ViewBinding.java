/*
 * Connects the thirteen views of the export dialog's layout to the matching ExportDialog fields,
 * finding each one by id in the inflated root view. unbind sets them all back to null, so the
 * dialog no longer holds on to the view tree.
 */
package com.zc.core.window;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.zc.core.R;

public class ExportDialog_ViewBinding implements Unbinder {
  private ExportDialog target;

  @UiThread
  public ExportDialog_ViewBinding(ExportDialog target, View source) {
    this.target = target;

    // If an id is missing or the view has another class, binding stops with an exception that
    // names the field, so the layout ids and these fields must change together.
    target.tvAccessPer = Utils.findRequiredViewAsType(source, R.id.tv_access_per, "field 'tvAccessPer'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.exportRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_export, "field 'exportRecyclerView'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvLinkDate = Utils.findRequiredViewAsType(source, R.id.tv_link_date, "field 'tvLinkDate'", TextView.class);
    target.switchEncryption = Utils.findRequiredViewAsType(source, R.id.switch_encryption, "field 'switchEncryption'", SwitchButton.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvCodeValue = Utils.findRequiredViewAsType(source, R.id.tv_code_value, "field 'tvCodeValue'", TextView.class);
    target.llShareLink = Utils.findRequiredViewAsType(source, R.id.ll_share_link, "field 'llShareLink'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvLinkDateParent = Utils.findRequiredViewAsType(source, R.id.tv_link_date_parent, "field 'tvLinkDateParent'", TextView.class);
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportDialog target = this.target;
    // Guards against a second unbind: target is cleared before the fields, so any later call sees
    // null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code in the dialog that still reads these fields, such as a late listener or
    // observer, gets null.
    target.tvAccessPer = null;
    target.recyclerView = null;
    target.tvCancel = null;
    target.exportRecyclerView = null;
    target.llContent = null;
    target.tvLinkDate = null;
    target.switchEncryption = null;
    target.tvCode = null;
    target.tvCodeValue = null;
    target.llShareLink = null;
    target.ivBack = null;
    target.tvLinkDateParent = null;
    target.llCode = null;
  }
}
