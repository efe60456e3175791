/*
 * Host callback through which a started fragment becomes the first back-press handler.
 */
package com.zc.core.lifecycle;

public interface BackHandleInterface {

    void onSelectedFragment(AbsLifecycleFragment backHandleFragment);
}
