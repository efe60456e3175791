/*
 * Binds the menu view and the pager of a CardDetailActivity from a source view, and clears them on
 * unbind.
 */
package com.norletia.img.process.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.img.R;
import com.norletia.img.process.view.PicMenuView;

public class CardDetailActivity_ViewBinding implements Unbinder {
  private CardDetailActivity target;

  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardDetailActivity_ViewBinding(CardDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.picMenuView = Utils.findRequiredViewAsType(source, R.id.pic_menu_view, "field 'picMenuView'", PicMenuView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardDetailActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picMenuView = null;
    target.viewPager = null;
  }
}
