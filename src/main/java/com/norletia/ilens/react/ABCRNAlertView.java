/*
 * Native module, exposed to JavaScript as ABCRNAlertView, that shows a title-and-message dialog
 * over the current activity through VipDialogActivity; it inherits progress-bar relaying from the
 * base module but does not use it.
 */
package com.norletia.ilens.react;

import androidx.annotation.NonNull;

import com.norletia.base.util.AppUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.zc.core.window.VipDialogActivity;

public class ABCRNAlertView extends ABCBaseJavaModule {
    public ABCRNAlertView(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showAlertViewWithTitleStr(String title,String message) {
        VipDialogActivity.showVipDialog(AppUtil.getCurrentActivity(),title,message);
    }

    @NonNull
    @Override
    public String getName() {
        return "ABCRNAlertView";
    }
}
