/*
 * Links a label row's three view fields (checkbox, text and drag handle) to views found by id
 * under the row's root view. unbind nulls them again. The ViewHolder constructor's
 * ButterKnife.bind call creates this binder once per row.
 */
package com.norletia.ilens.label;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.ilens.R;

public class LabelManagerActivity$ViewHolder_ViewBinding implements Unbinder {
  private LabelManagerActivity.ViewHolder target;

  @UiThread
  public LabelManagerActivity$ViewHolder_ViewBinding(LabelManagerActivity.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if item_view_label lacks the id or the view has another type. The quoted
    // field name appears in that error.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelManagerActivity.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.tvContent = null;
    target.ivDrag = null;
  }
}
