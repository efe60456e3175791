/*
 * Binds seven TextView fields of a PicMenuView to the views with matching ids under a source view,
 * and later sets them back to null. The one-argument constructor searches the target view itself.
 * The binding keeps the target only until unbind, so a second unbind call fails.
 */
package com.norletia.img.process.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.img.R;

public class PicMenuView_ViewBinding implements Unbinder {
  private PicMenuView target;

  @UiThread
  public PicMenuView_ViewBinding(PicMenuView target) {
    this(target, target);
  }

  @UiThread
  public PicMenuView_ViewBinding(PicMenuView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, and the quoted field
    // name appears in that error.
    target.tvCrop = Utils.findRequiredViewAsType(source, R.id.tv_crop, "field 'tvCrop'", TextView.class);
    target.tvFeatures = Utils.findRequiredViewAsType(source, R.id.tv_features, "field 'tvFeatures'", TextView.class);
    target.tvColorModel = Utils.findRequiredViewAsType(source, R.id.tv_color_model, "field 'tvColorModel'", TextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tv_badge, "field 'tvBadge'", TextView.class);
    target.tvAddPage = Utils.findRequiredViewAsType(source, R.id.tv_add_page, "field 'tvAddPage'", TextView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicMenuView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the stored target before the fields makes any repeat call stop at the check above.
    this.target = null;

    target.tvCrop = null;
    target.tvFeatures = null;
    target.tvColorModel = null;
    target.tvSend = null;
    target.tvBadge = null;
    target.tvAddPage = null;
    target.tvMark = null;
  }
}
