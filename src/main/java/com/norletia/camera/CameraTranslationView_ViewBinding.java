/*
 * Binds CameraTranslationView's annotated fields to views in the inflated layout. The constructor
 * looks up each view by id under source, casts it where a type is given and assigns it to the
 * target's package-private field; a missing or wrongly typed view throws at that point. unbind
 * clears every field and drops the target, and it may be called only once.
 */
package com.norletia.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.contrarywind.view.WheelView;

public class CameraTranslationView_ViewBinding implements Unbinder {
  private CameraTranslationView target;

  @UiThread
  public CameraTranslationView_ViewBinding(CameraTranslationView target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fm_content, "field 'frameLayout'", FrameLayout.class);
    target.tvTranslationFrom = Utils.findRequiredViewAsType(source, R.id.tv_translation_from, "field 'tvTranslationFrom'", TextView.class);
    target.ivTranslationIcon = Utils.findRequiredViewAsType(source, R.id.iv_translation_icon, "field 'ivTranslationIcon'", ImageView.class);
    target.tvTranslationTo = Utils.findRequiredViewAsType(source, R.id.tv_translation_to, "field 'tvTranslationTo'", TextView.class);
    target.transFrom = Utils.findRequiredViewAsType(source, R.id.trans_from, "field 'transFrom'", WheelView.class);
    target.transTo = Utils.findRequiredViewAsType(source, R.id.trans_to, "field 'transTo'", WheelView.class);
    // viewWheel and viewShow are only toggled or clicked, so they are bound as plain View with no
    // cast.
    target.viewWheel = Utils.findRequiredView(source, R.id.view_wheel, "field 'viewWheel'");
    target.ivShIcon = Utils.findRequiredViewAsType(source, R.id.iv_sh_icon, "field 'ivShIcon'", ImageView.class);
    target.viewShow = Utils.findRequiredView(source, R.id.view_show, "field 'viewShow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraTranslationView target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are nulled, so any later unbind call hits the check
    // above.
    this.target = null;

    target.frameLayout = null;
    target.tvTranslationFrom = null;
    target.ivTranslationIcon = null;
    target.tvTranslationTo = null;
    target.transFrom = null;
    target.transTo = null;
    target.viewWheel = null;
    target.ivShIcon = null;
    target.viewShow = null;
  }
}
