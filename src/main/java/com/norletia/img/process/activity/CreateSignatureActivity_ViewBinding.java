/*
 * Binds CreateSignatureActivity's annotated fields to views in its layout and sends clicks to its
 * onViewClicked. The constructor looks up each id under the root view, casts it to the field's
 * type and stores it on the target. Six of the seven views get a debouncing listener that forwards
 * to onViewClicked, and the ink view is bound without one. unbind reverses this by nulling the
 * target's fields and detaching every listener. It may run only once, because the cleared target
 * reference doubles as the "already unbound" flag.
 */
package com.norletia.img.process.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletia.base.widget.InkView;
import com.norletia.img.R;

public class CreateSignatureActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private CreateSignatureActivity target;

  /**
   * Clickable views are kept here so that unbind can detach their listeners after the target's
   * fields have been cleared.
   */
  private View btnCompleteView;
  private View tvClearDataView;
  private View tvSigningPenView;
  private View tvWaterPenView;
  private View tvBlePenView;
  private View ibtCancelView;

  @UiThread
  public CreateSignatureActivity_ViewBinding(CreateSignatureActivity target) {
    // Searches the whole window's decor view, so the layout must already be set or the
    // required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateSignatureActivity_ViewBinding(final CreateSignatureActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception that findRequiredView throws when the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onViewClicked'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    btnCompleteView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding the view to
    // onViewClicked, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The ink view is bound without a click listener, since drawing is handled by the view itself.
    target.inkView = Utils.findRequiredViewAsType(source, R.id.ink_view, "field 'inkView'", InkView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_Data, "field 'tvClearData' and method 'onViewClicked'");
    target.tvClearData = Utils.castView(view, R.id.tv_clear_Data, "field 'tvClearData'", TextView.class);
    tvClearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signing_pen, "field 'tvSigningPen' and method 'onViewClicked'");
    target.tvSigningPen = Utils.castView(view, R.id.tv_signing_pen, "field 'tvSigningPen'", TextView.class);
    tvSigningPenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_pen, "field 'tvWaterPen' and method 'onViewClicked'");
    target.tvWaterPen = Utils.castView(view, R.id.tv_water_pen, "field 'tvWaterPen'", TextView.class);
    tvWaterPenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ble_pen, "field 'tvBlePen' and method 'onViewClicked'");
    target.tvBlePen = Utils.castView(view, R.id.tv_ble_pen, "field 'tvBlePen'", TextView.class);
    tvBlePenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibt_back, "field 'ibtCancel' and method 'onViewClicked'");
    target.ibtCancel = Utils.castView(view, R.id.ibt_back, "field 'ibtCancel'", ImageButton.class);
    ibtCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSignatureActivity target = this.target;
    // Guards against a double unbind, which would otherwise call setOnClickListener on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnComplete = null;
    target.inkView = null;
    target.tvClearData = null;
    target.tvSigningPen = null;
    target.tvWaterPen = null;
    target.tvBlePen = null;
    target.ibtCancel = null;

    // Detaching the listeners stops the views from holding this binding and, through it, the
    // activity.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
    tvClearDataView.setOnClickListener(null);
    tvClearDataView = null;
    tvSigningPenView.setOnClickListener(null);
    tvSigningPenView = null;
    tvWaterPenView.setOnClickListener(null);
    tvWaterPenView = null;
    tvBlePenView.setOnClickListener(null);
    tvBlePenView = null;
    ibtCancelView.setOnClickListener(null);
    ibtCancelView = null;
  }
}
