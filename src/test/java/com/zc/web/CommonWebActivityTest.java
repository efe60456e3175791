/*
 * Opens CommonWebActivity with a "URL" extra and runs the main looper for 100 ms. The WebView is
 * then reached as the first child of ll_parent_web and inspected through ShadowWebView. One test
 * checks the loaded URL, the "android" JavaScript interface, the settings and back navigation
 * through history. The other publishes an APK on the local backend, fires the page's download
 * listener and waits for an install activity to start. The backend is stopped after every test,
 * although only the download test starts it.
 */
package com.zc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import kr.neolab.sdk.norletia.com.webwidget.R;
import localbackend.LocalBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    private CommonWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("URL", url);
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static WebView webView(CommonWebActivity activity) {
        return (WebView) ((LinearLayout) activity.findViewById(R.id.ll_parent_web)).getChildAt(0);
    }

    @Test
    public void thePageLoadsWithTheBridgeAndBackWalksItsHistory() {
        // Only the URL handed to the WebView is compared, so the file itself is never written.
        String url = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html").toURI().toString();
        CommonWebActivity activity = open(url);
        WebView page = webView(activity);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The activity itself is registered as the bridge object under the name "android".
        assertSame(activity, shadow.getJavascriptInterface("android"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(page.getSettings().getUserAgentString().contains("ACMEAPP(OWL,"));

        // With history available, back calls goBack once and the activity stays open. Without
        // history, back finishes the activity.
        shadow.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadedApkOpensTheInstaller() throws Exception {
        LocalBackend backend = LocalBackend.start();
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // Publishing the release makes the file downloadable at the storage path built on the next
        // line.
        backend.publishRelease("2.0", 2, "new", apk);
        String url = LocalBackend.getBaseUrl() + "storage/release/2/app.apk";

        CommonWebActivity activity = open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html").toURI().toString());
        // The listener is invoked by hand with the APK MIME type and a content length of 4,
        // matching the four bytes written.
        shadowOf(webView(activity)).getDownloadListener()
                .onDownloadStart(url, "agent", null, "application/vnd.android.package-archive", 4);
        Intent install = null;
        // Polls every 50 ms, for at most 10,000 ms, until the application records a started
        // activity.
        for (int waited = 0; install == null && waited < 10_000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("app.apk"));
    }
}
