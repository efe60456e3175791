package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for XG push's XGPushTextMessage: the pass-through text message, handed to
 * XGPushBaseReceiver with its fields from the broadcast. The receiver only logs it.
 */
public class XGPushTextMessage extends XGPushMessage {

    XGPushTextMessage(Intent intent) {
        super(intent);
    }
}
