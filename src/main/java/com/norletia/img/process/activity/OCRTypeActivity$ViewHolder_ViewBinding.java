/*
 * Finds the text and check-mark views inside one OCR type row and stores them in the holder's
 * fields, then clears those fields again on unbind.
 */
package com.norletia.img.process.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.img.R;

public class OCRTypeActivity$ViewHolder_ViewBinding implements Unbinder {
  private OCRTypeActivity.ViewHolder target;

  @UiThread
  public OCRTypeActivity$ViewHolder_ViewBinding(OCRTypeActivity.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so a changed row layout fails here rather than later.
    target.tvOcrType = Utils.findRequiredViewAsType(source, R.id.tv_ocr_type, "field 'tvOcrType'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OCRTypeActivity.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOcrType = null;
    target.ivSelect = null;
  }
}
