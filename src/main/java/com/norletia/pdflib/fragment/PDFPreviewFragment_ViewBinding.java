/*
 * Binds the two views that PDFPreviewFragment needs, looking each one up by id in the source view
 * and failing if it is missing or of the wrong type. unbind clears both fields and the stored
 * target. Because the target is cleared, a second unbind call throws IllegalStateException.
 */
package com.norletia.pdflib.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletia.pdflib.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PDFPreviewFragment_ViewBinding implements Unbinder {
    private PDFPreviewFragment target;

    @UiThread
    public PDFPreviewFragment_ViewBinding(PDFPreviewFragment target, View source) {
        this.target = target;

        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
        target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PDFPreviewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.pdfView = null;
            target.tvPage = null;
        }
    }
}
