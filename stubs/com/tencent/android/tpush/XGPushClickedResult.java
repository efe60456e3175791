package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushClickedResult, the result of a notification click handed to
 * XGPushBaseReceiver. The receiver only logs it.
 */
public class XGPushClickedResult {
}
