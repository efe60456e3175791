/*
 * Fills the activity's view fields by looking up each id in a source view, and sends clicks on the
 * back and next views to onViewClicked. The one-argument constructor uses the window's decor view
 * as the source, so the layout must already be set. Every lookup is required and fails if its view
 * is missing. unbind clears the fields and removes both click listeners.
 */
package com.norletia.img.process.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletia.img.R;

public class BlePenGuideActivity_ViewBinding implements Unbinder {
  private BlePenGuideActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View ibtBackView;

  private View tvNextStepView;

  @UiThread
  public BlePenGuideActivity_ViewBinding(BlePenGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlePenGuideActivity_ViewBinding(final BlePenGuideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibt_back, "field 'ibtBack' and method 'onViewClicked'");
    target.ibtBack = Utils.castView(view, R.id.ibt_back, "field 'ibtBack'", ImageButton.class);
    ibtBackView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onViewClicked'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    tvNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvSuccessBack = Utils.findRequiredViewAsType(source, R.id.tv_success_back, "field 'tvSuccessBack'", TextView.class);
    target.ivGuideImg = Utils.findRequiredViewAsType(source, R.id.iv_guide_img, "field 'ivGuideImg'", ImageView.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlePenGuideActivity target = this.target;
    // A null target means unbind has already run, so a second call throws and does nothing else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibtBack = null;
    target.tvTitle = null;
    target.tvNextStep = null;
    target.tvContent = null;
    target.tvSuccessBack = null;
    target.ivGuideImg = null;
    target.tvBattery = null;

    // Removing the listeners stops the views from calling into an activity whose fields are now
    // null.
    ibtBackView.setOnClickListener(null);
    ibtBackView = null;
    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
  }
}
