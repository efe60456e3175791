/*
 * Butter Knife binding that looks up the five views of CreateLinkShareActivity's layout and
 * assigns them to its fields, then nulls them again on unbind.
 */
package com.norletia.ilens.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.base.widget.DividerTextView;
import com.norletia.ilens.R;
import com.kyleduo.switchbutton.SwitchButton;

public class CreateLinkShareActivity_ViewBinding implements Unbinder {
  private CreateLinkShareActivity target;

  @UiThread
  public CreateLinkShareActivity_ViewBinding(CreateLinkShareActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateLinkShareActivity_ViewBinding(CreateLinkShareActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.tvLinkDate = Utils.findRequiredViewAsType(source, R.id.tv_link_date, "field 'tvLinkDate'", TextView.class);
    target.switchEncryption = Utils.findRequiredViewAsType(source, R.id.switch_encryption, "field 'switchEncryption'", SwitchButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", Button.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", DividerTextView.class);
    target.tvCodeValue = Utils.findRequiredViewAsType(source, R.id.tv_code_value, "field 'tvCodeValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateLinkShareActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLinkDate = null;
    target.switchEncryption = null;
    target.btnShare = null;
    target.tvCode = null;
    target.tvCodeValue = null;
  }
}
