/*
 * Binds PreviewCropActivity's four views from its layout by id and fails when a view is missing or
 * has the wrong type. It clears them again on unbind.
 */
package com.norletia.camera;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PreviewCropActivity_ViewBinding implements Unbinder {
  private PreviewCropActivity target;

  @UiThread
  public PreviewCropActivity_ViewBinding(PreviewCropActivity target) {
    // Without an explicit source, views are looked up in the window's decor view, so
    // setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewCropActivity_ViewBinding(PreviewCropActivity target, View source) {
    this.target = target;

    target.tvPageNo = Utils.findRequiredViewAsType(source, R.id.tv_page_no, "field 'tvPageNo'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    target.tvCrop = Utils.findRequiredViewAsType(source, R.id.tv_crop, "field 'tvCrop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewCropActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPageNo = null;
    target.viewPager = null;
    target.tvDel = null;
    target.tvCrop = null;
  }
}
