/*
 * Drives the coin-pay dialog against the local backend, which is started once for the class and
 * whose URL is placed in a system property before any test runs. The test builds the dialog from a
 * parsed dialog payload and clicks its main button. It then pumps the main looper until the
 * activity finishes and reads the result code and order number back through Robolectric's shadow.
 * The property is cleared before the backend is stopped.
 */
package com.zc.core.window.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.google.gson.Gson;
import com.norletia.base.config.UserSettings;
import com.norletia.base.resp.RemoteDialogResp;
import com.zc.core.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import localbackend.LocalBackend;

/**
 * The coin-pay dialog: its type 1 button orders an owl-pay payment from the backend and hands the
 * order number back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDialogTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
        System.setProperty("norletia.api.url", LocalBackend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("norletia.api.url");
        LocalBackend.stop();
    }

    @Test
    public void payButtonReturnsTheNewOrderNumber() throws Exception {
        // Uses the same fixed device id as the other backend-driven tests.
        UserSettings.getUserPreferences().setDeviceId("device-1");
        // Payload with a single type 1 button whose text "10" must come out as the main button's
        // label.
        RemoteDialogResp.DialogData data = new Gson().fromJson("{\"type\":1,\"title\":\"Pay with coins\",\"subTitle\":\"\","
                + "\"btns\":[{\"type\":1,\"text\":\"10\"}]}", RemoteDialogResp.DialogData.class);
        RemoteDialog dialog = Robolectric.buildActivity(RemoteDialog.class,
                RemoteDialog.getRemoteOwlPayIntent(RuntimeEnvironment.getApplication(), data)).setup().get();

        Button pay = dialog.findViewById(R.id.btn_main);
        assertEquals("10", pay.getText().toString());
        pay.performClick();
        // The click's outcome arrives asynchronously, so each round sleeps 20 ms and drains the
        // main looper until the activity finishes. After 10,000 ms (500 rounds) it gives up, and
        // the result-code assertion below then fails.
        for (int waited = 0; !dialog.isFinishing() && waited < 10_000; waited += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // getResultData pulls the order number out of the intent the dialog set as its result.
        String orderNum = RemoteDialog.getResultData(shadowOf(dialog).getResultIntent());
        assertTrue(orderNum, orderNum.startsWith("OWL"));
    }
}
