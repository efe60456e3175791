/*
 * ButterKnife binding for BlePenDialog. The constructor looks up four views in the source view and
 * stores them in the dialog's fields. It routes clicks on the close, battery and disconnect views
 * to onViewClicked through debouncing listeners. It keeps its own references to those three
 * clickable views so unbind can detach their listeners. unbind also clears the dialog's fields and
 * may run only once.
 */
package com.norletia.img.process.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletia.img.R;

public class BlePenDialog_ViewBinding implements Unbinder {
  private BlePenDialog target;

  private View ivCloseView;

  private View tvBatteryView;

  private View tvDisconnectView;

  @UiThread
  public BlePenDialog_ViewBinding(BlePenDialog target) {
    // Binds against the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlePenDialog_ViewBinding(final BlePenDialog target, View source) {
    this.target = target;

    View view;
    // Fails with this description if the id is absent from the layout; castView fails the same way
    // if the view has a different type.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores further clicks until its debounce resets, so a rapid double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_battery, "field 'tvBattery' and method 'onViewClicked'");
    target.tvBattery = Utils.castView(view, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    tvBatteryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_disconnect, "field 'tvDisconnect' and method 'onViewClicked'");
    target.tvDisconnect = Utils.castView(view, R.id.tv_disconnect, "field 'tvDisconnect'", TextView.class);
    tvDisconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvName has no click handler, so no reference to it is kept for unbind.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlePenDialog target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvBattery = null;
    target.tvDisconnect = null;
    target.tvName = null;

    // Listeners are removed so the views no longer reference this binding or the dialog.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvBatteryView.setOnClickListener(null);
    tvBatteryView = null;
    tvDisconnectView.setOnClickListener(null);
    tvDisconnectView = null;
  }
}
