/*
 * ButterKnife binder that looks up fm_content in the window's decor view, or in a given view, and
 * assigns it to SplashActivity.fmContent. unbind clears the field. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.norletia.ilens;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Throws if fm_content is missing or is not a FrameLayout.
        target.fmContent = Utils.findRequiredViewAsType(source, R.id.fm_content, "field 'fmContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fmContent = null;
    }
}
