package com.leon.channel.helper;

import android.content.Context;

/**
 * Stand-in for VasDolly's ChannelReaderUtil, which reads the channel name written into the
 * APK's signing block. An app run here comes from no channel APK, so there is no channel.
 */
public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
