/*
 * Connects OCRPreviewFragment's recyclerView field to the view with id recycler_view in the given
 * layout, and clears that field again on unbind.
 */
package com.norletia.img.process.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.img.R;

public class OCRPreviewFragment_ViewBinding implements Unbinder {
    private OCRPreviewFragment fragment;

    @UiThread
    public OCRPreviewFragment_ViewBinding(OCRPreviewFragment fragment, View source) {
        this.fragment = fragment;

        // Fields
        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OCRPreviewFragment fragment = this.fragment;
        // A second unbind throws, because the first one has already cleared the fragment
        // reference.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        // Fields
        fragment.recyclerView = null;
    }
}
