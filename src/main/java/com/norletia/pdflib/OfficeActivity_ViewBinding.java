/*
 * Binds OfficeActivity's view fields to views found under the window or under a given root, and
 * clears them again on unbind. Every lookup is required: a missing id or a wrong view type throws
 * an exception naming the field, rather than leaving the field null.
 */
package com.norletia.pdflib;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.white.progressview.CircleProgressView;

public class OfficeActivity_ViewBinding implements Unbinder {
  private OfficeActivity target;

  @UiThread
  public OfficeActivity_ViewBinding(OfficeActivity target) {
    // Uses the window's decor view as the root, so this must run after the activity's layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfficeActivity_ViewBinding(OfficeActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.toolBarView = Utils.findRequiredViewAsType(source, R.id.tool_bar_view, "field 'toolBarView'", ConstraintLayout.class);
    // titleDiver is declared as a plain View, so it needs no typed lookup.
    target.titleDiver = Utils.findRequiredView(source, R.id.title_diver, "field 'titleDiver'");
    target.fmFragment = Utils.findRequiredViewAsType(source, R.id.fm_fragment, "field 'fmFragment'", FrameLayout.class);
    target.circleProgressNormal = Utils.findRequiredViewAsType(source, R.id.circle_progress_normal, "field 'circleProgressNormal'", CircleProgressView.class);
    target.tvConvert = Utils.findRequiredViewAsType(source, R.id.tv_convert, "field 'tvConvert'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficeActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references. The activity must not use these views after
    // unbind.
    target.imageView = null;
    target.tvTitle = null;
    target.ivShare = null;
    target.toolBarView = null;
    target.titleDiver = null;
    target.fmFragment = null;
    target.circleProgressNormal = null;
    target.tvConvert = null;
    target.llProgress = null;
  }
}
