package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for XG push's XGPushClickedResult: the notification that was clicked, handed to
 * XGPushBaseReceiver with its fields from the broadcast. The receiver only logs it.
 */
public class XGPushClickedResult extends XGPushMessage {

    XGPushClickedResult(Intent intent) {
        super(intent);
    }
}
