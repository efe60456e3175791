/*
 * Finds the password dialog's five views by id, assigns them to its fields and nulls them all on
 * unbind. The one-argument constructor searches the dialog window's decor view. Every lookup is
 * required, so a layout missing any of these ids throws while binding.
 */
package com.zc.core.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zc.core.R;

public class PdfPwdDialog_ViewBinding implements Unbinder {
  private PdfPwdDialog target;

  @UiThread
  public PdfPwdDialog_ViewBinding(PdfPwdDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PdfPwdDialog_ViewBinding(PdfPwdDialog target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent or the view is not of the
    // stated type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etData = Utils.findRequiredViewAsType(source, R.id.et_data, "field 'etData'", EditText.class);
    target.tvRemovePwd = Utils.findRequiredViewAsType(source, R.id.tv_remove_pwd, "field 'tvRemovePwd'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfPwdDialog target = this.target;
    // target is cleared before the fields, so only the first unbind succeeds and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etData = null;
    target.tvRemovePwd = null;
    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
