/*
 * Binds a LabelViewHolder's text and delete-icon fields to the views with those ids inside the
 * item view, and unbind nulls both fields again.
 */
package com.zc.core.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zc.core.R;

public class LabelAdapter$LabelViewHolder_ViewBinding implements Unbinder {
    private LabelAdapter.LabelViewHolder target;

    @UiThread
    public LabelAdapter$LabelViewHolder_ViewBinding(LabelAdapter.LabelViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the item layout or has another
        // view type, naming the field in the message.
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field \'tvValue\'", TextView.class);
        target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field \'ivDel\'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelAdapter.LabelViewHolder target = this.target;
        // Target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvValue = null;
        target.ivDel = null;
    }
}
