/*
 * Looks up the required TBSFileView by id in the source view and assigns it to the fragment's
 * tbsView field, failing if the view is absent or of another type. unbind clears the field and the
 * stored target; calling it a second time throws IllegalStateException.
 */
package com.norletia.pdflib.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.pdflib.R;
import com.norletia.pdflib.view.TBSFileView;

public class TBSFileFragment_ViewBinding implements Unbinder {
    private TBSFileFragment target;

    @UiThread
    public TBSFileFragment_ViewBinding(TBSFileFragment target, View source) {
        this.target = target;

        target.tbsView = Utils.findRequiredViewAsType(source, R.id.tbs_view, "field 'tbsView'", TBSFileView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TBSFileFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tbsView = null;
        }
    }
}
