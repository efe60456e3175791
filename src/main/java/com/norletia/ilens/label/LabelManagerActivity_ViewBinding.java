/*
 * Links LabelManagerActivity's five view fields to views found by id under a root view and casts
 * each to its declared type. unbind sets them back to null and drops the stored activity, so it
 * may be called only once per binding.
 */
package com.norletia.ilens.label;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.ilens.R;

public class LabelManagerActivity_ViewBinding implements Unbinder {
  private LabelManagerActivity target;

  @UiThread
  public LabelManagerActivity_ViewBinding(LabelManagerActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelManagerActivity_ViewBinding(LabelManagerActivity target, View source) {
    this.target = target;

    // Each lookup throws if ac_label_manager lacks the id or the view has another type. The quoted
    // field name is part of that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.btnCreateLabel = Utils.findRequiredViewAsType(source, R.id.btn_create_label, "field 'btnCreateLabel'", Button.class);
    target.ckSelectAll = Utils.findRequiredViewAsType(source, R.id.ck_select_all, "field 'ckSelectAll'", CheckBox.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelManagerActivity target = this.target;
    // target is nulled first, so calling unbind again throws instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnCreateLabel = null;
    target.ckSelectAll = null;
    target.tvDel = null;
    target.llEdit = null;
  }
}
