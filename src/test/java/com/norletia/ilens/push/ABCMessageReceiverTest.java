/*
 * Sends the two broadcasts the push service hands to the app, a text message and a
 * notification-click feedback, from the running main screen to the app's own package. It then
 * collects the DEBUG lines logged under the "ABCMessageReceiver" tag and checks there are exactly
 * two, in order, each showing the extras sent. The After method turns the logger's switch off
 * again.
 */
package com.norletia.ilens.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.util.Log;

import com.norletia.ilens.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.Logger;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABCMessageReceiverTest {

    @After
    public void logsOff() {
        // The log switch is global, so it is turned off after each test and no later test logs
        // because of this one.
        Logger.getConfig().setLogSwitch(false);
    }

    @Test
    public void aTextMessageAndANotificationClickReachTheReceiver() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Logger.getConfig().setLogSwitch(true); // the start turns the log off; a debug build keeps it

        // as the push service hands them to the app
        main.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(main.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "Sync").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "3 new pages"));
        // This broadcast carries message id 42 (as a long) and appears as msgId=42. The text
        // message carries no id and appears as msgId=0; its missing extras appear as null.
        main.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(main.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 42L).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "Offer"));
        // Idling the main looper delivers both queued broadcasts before the log is read.
        ShadowLooper.idleMainLooper();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ABCMessageReceiver")) {
            // Only DEBUG lines are kept, so lines at other levels under the same tag don't change
            // the count of two.
            if (item.type == Log.DEBUG) {
                logged.add(item.msg);
            }
        }
        assertEquals(2, logged.size());
        assertEquals("onTextMessage:  XGPushTextMessage{msgId=0, title=Sync, content=3 new pages, customContent=null}",
                logged.get(0));
        assertEquals("onNotifactionClickedResult:  XGPushClickedResult{msgId=42, title=Offer, content=null, "
                + "customContent=null}", logged.get(1));
    }
}
