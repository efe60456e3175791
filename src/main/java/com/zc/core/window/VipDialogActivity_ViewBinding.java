/*
 * Binds VipDialogActivity's seven view fields by finding each id under a root view and casting it
 * to the field's type, then clears them in unbind. Each binding instance serves one target and can
 * be unbound only once.
 */
package com.zc.core.window;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zc.core.R;

public class VipDialogActivity_ViewBinding implements Unbinder {
  private VipDialogActivity target;

  @UiThread
  public VipDialogActivity_ViewBinding(VipDialogActivity target) {
    // Searches from the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipDialogActivity_ViewBinding(VipDialogActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or belongs to
    // another view type.
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'imageView3'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.btnMain = Utils.findRequiredViewAsType(source, R.id.btn_main, "field 'btnMain'", Button.class);
    target.tvDoTask = Utils.findRequiredViewAsType(source, R.id.tv_do_task, "field 'tvDoTask'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipDialogActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView3 = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.btnMain = null;
    target.tvDoTask = null;
    target.constraintLayout = null;
    // Clearing every field drops the activity's references to its views.
    target.ivClose = null;
  }
}
