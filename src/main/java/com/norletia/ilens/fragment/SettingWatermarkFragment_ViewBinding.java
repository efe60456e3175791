/*
 * Links SettingWatermarkFragment's six view fields to views found by id under a given root, cast
 * to each field's declared type. unbind sets the same fields back to null and drops the stored
 * fragment, so one binder works for one bind/unbind cycle.
 */
package com.norletia.ilens.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.ilens.R;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingWatermarkFragment_ViewBinding implements Unbinder {
  private SettingWatermarkFragment target;

  @UiThread
  public SettingWatermarkFragment_ViewBinding(SettingWatermarkFragment target, View source) {
    // The target is kept only so that unbind can clear the same fields later.
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type. The quoted field name goes into that error message.
    target.watermarkStatus = Utils.findRequiredViewAsType(source, R.id.watermark_status, "field 'watermarkStatus'", SwitchButton.class);
    target.ivWatermarkBg = Utils.findRequiredViewAsType(source, R.id.iv_watermark_bg, "field 'ivWatermarkBg'", ImageView.class);
    target.ivWatermarkCode = Utils.findRequiredViewAsType(source, R.id.iv_watermark_code, "field 'ivWatermarkCode'", ImageView.class);
    target.tvUserWatermark = Utils.findRequiredViewAsType(source, R.id.tv_user_watermark, "field 'tvUserWatermark'", TextView.class);
    target.llUserDefinition = Utils.findRequiredViewAsType(source, R.id.ll_user_definition, "field 'llUserDefinition'", LinearLayout.class);
    target.etWatermark = Utils.findRequiredViewAsType(source, R.id.et_watermark, "field 'etWatermark'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingWatermarkFragment target = this.target;
    // Calling unbind a second time finds target already null and throws, rather than nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watermarkStatus = null;
    target.ivWatermarkBg = null;
    target.ivWatermarkCode = null;
    target.tvUserWatermark = null;
    target.llUserDefinition = null;
    target.etWatermark = null;
  }
}
