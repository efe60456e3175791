package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushShowedResult, the notification that was shown handed to
 * XGPushBaseReceiver. The receiver only logs it.
 */
public class XGPushShowedResult {
}
