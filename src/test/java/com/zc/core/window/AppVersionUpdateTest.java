/*
 * Checks that the app update check shows a dialog only once the local backend publishes a newer
 * release. The backend URL is overridden for the whole class and cleared afterwards. A host counts
 * finished checks through hideProgressBar, and await polls that count while running main-looper
 * work. A first check with nothing published shows no dialog; a second check after a release is
 * published must show a dialog with that release's version and notes.
 */
package com.zc.core.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.norletia.base.config.UserSettings;
import com.zc.core.ProgressBarHost;
import com.zc.core.util.AppVersionUpdate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import localbackend.LocalBackend;

/**
 * The update check against the backend's published releases.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionUpdateTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
        // The override is set once for the class, before any check is made, so every request goes
        // to the local backend.
        System.setProperty("norletia.api.url", LocalBackend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("norletia.api.url");
        LocalBackend.stop();
    }

    /** Counts finished checks: the check hides the progress bar when the answer is in. */
    static class Host implements ProgressBarHost {
        /**
         * The field is volatile so the polling loop in await sees increments made by the check.
         */
        volatile int answered;

        @Override
        public void showProgressBar() {
        }

        @Override
        public void hideProgressBar() {
            answered++;
        }
    }

    @Test
    public void onlyANewerReleaseShowsTheUpdateDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        // what the app's own screens keep before their first request (set as the other backend tests do)
        UserSettings.getUserPreferences().setLang("auto");
        UserSettings.getUserPreferences().setDeviceId("device-1");

        // Nothing is published yet, so the first check must finish without any alert dialog.
        AppVersionUpdate.get().checkUpdate(activity, host, false);
        await(host, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File apk = new File(activity.getCacheDir(), "app-2.0.apk");
        // The two bytes only need to be a file the backend can publish; the content is never
        // installed.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        // The release has version "2.0" and code 2, with "Faster scans" as its notes, which the
        // dialog later shows.
        LocalBackend.get().publishRelease("2.0", 2, "Faster scans", apk);
        AppVersionUpdate.get().checkUpdate(activity, host, false);
        // The host must count two answers, the earlier check plus this one, before the dialog is
        // inspected.
        await(host, 2);

        ShadowAlertDialog dialog = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog uses the release version as its title and the release notes as its message.
        assertEquals("2.0", dialog.getTitle().toString());
        assertEquals("Faster scans", dialog.getMessage().toString());
    }

    private static void await(Host host, int answers) throws Exception {
        // The loop polls every 20 ms for up to 10 s, idling the main looper so that posted
        // callbacks can raise the count.
        for (int waited = 0; host.answered < answers && waited < 10_000; waited += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A last idle runs any work posted after hideProgressBar, such as showing the dialog,
        // before the count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(answers, host.answered);
    }
}
