package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Stand-in part: the fields that XG push's messages and results carry, read from the extras of
 * the broadcast that XGPushBaseReceiver hands on, and written out by toString for the logs.
 */
abstract class XGPushMessage {

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushMessage(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "}";
    }
}
