package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for XG push's XGPushShowedResult: the notification that was shown, handed to
 * XGPushBaseReceiver with its fields from the broadcast. The receiver only logs it.
 */
public class XGPushShowedResult extends XGPushMessage {

    XGPushShowedResult(Intent intent) {
        super(intent);
    }
}
