/*
 * Binds the fragment's page counter, pager and menu views from the inflated layout by id, and
 * clears those fields on unbind. Binding requires each view to be present in source.
 */
package com.norletia.img.process.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.img.R;
import com.norletia.img.process.view.PicMenuView;

public class PictureDetailFragment_ViewBinding implements Unbinder {
  private PictureDetailFragment target;

  @UiThread
  public PictureDetailFragment_ViewBinding(PictureDetailFragment target, View source) {
    this.target = target;

    target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_data, "field 'viewPager'", ViewPager2.class);
    target.picMenuView = Utils.findRequiredViewAsType(source, R.id.pic_view, "field 'picMenuView'", PicMenuView.class);
  }

  /**
   * The target reference is cleared first, so a second unbind throws instead of clearing the
   * fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    PictureDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPage = null;
    target.viewPager = null;
    target.picMenuView = null;
  }
}
