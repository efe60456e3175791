/*
 * Looks up LabelSelectActivity's recycler view, count text and label input in a given view tree
 * and assigns them to the activity's fields. unbind clears them again.
 */
package com.norletia.ilens.label;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.ilens.R;

public class LabelSelectActivity_ViewBinding implements Unbinder {
  private LabelSelectActivity target;

  @UiThread
  public LabelSelectActivity_ViewBinding(LabelSelectActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelSelectActivity_ViewBinding(LabelSelectActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws here, and the quoted field name appears in
    // the error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvSelectData = Utils.findRequiredViewAsType(source, R.id.tv_select_data, "field 'tvSelectData'", TextView.class);
    target.etInputLabel = Utils.findRequiredViewAsType(source, R.id.et_input_label, "field 'etInputLabel'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelSelectActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvSelectData = null;
    target.etInputLabel = null;
  }
}
