package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in for XG push's XGPushRegisterResult: the result of registering with the push service,
 * handed to XGPushBaseReceiver with the device token from the broadcast. The receiver only logs it.
 */
public class XGPushRegisterResult {

    private final String token;

    XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{token=" + token + "}";
    }
}
