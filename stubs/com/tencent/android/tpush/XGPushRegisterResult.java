package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushRegisterResult, the result of registering with the push service
 * handed to XGPushBaseReceiver. The receiver only logs it.
 */
public class XGPushRegisterResult {
}
