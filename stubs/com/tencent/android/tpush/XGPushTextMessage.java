package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushTextMessage, the pass-through text message handed to
 * XGPushBaseReceiver. The receiver only logs it.
 */
public class XGPushTextMessage {
}
