/*
 * Binds CropActivity's annotated fields to the views with matching ids and attaches no listeners,
 * because CropActivity wires its own handlers in initViews. Each lookup throws if the id is
 * missing or has the wrong type. unbind nulls the fields once and throws if called again.
 */
package com.norletia.img.process.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.camera.view.CropView;
import com.norletia.img.R;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  @UiThread
  public CropActivity_ViewBinding(CropActivity target) {
    // Looks up the views under the window's decor view, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropActivity_ViewBinding(CropActivity target, View source) {
    this.target = target;

    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvFullCrop = Utils.findRequiredViewAsType(source, R.id.tv_full_crop, "field 'tvFullCrop'", TextView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    // Bound as a plain View, since only its touch listener is used.
    target.touchView = Utils.findRequiredView(source, R.id.touch, "field 'touchView'");
    target.tvRotateLeft = Utils.findRequiredViewAsType(source, R.id.tv_rotate_left, "field 'tvRotateLeft'", TextView.class);
    target.tvRotateRight = Utils.findRequiredViewAsType(source, R.id.tv_rotate_right, "field 'tvRotateRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    // The cleared target reference marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropView = null;
    target.tvCancel = null;
    target.tvFullCrop = null;
    target.tvComplete = null;
    target.touchView = null;
    target.tvRotateLeft = null;
    target.tvRotateRight = null;
  }
}
