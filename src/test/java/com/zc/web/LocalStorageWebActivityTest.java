/*
 * Opens LocalStorageWebActivity with a token stored and the "URL" and "isAliPay" extras. It then
 * finds the com.tencent.smtt.sdk WebView by walking the content view and unwraps the platform
 * WebView behind it so Robolectric's shadow can be read. The test checks that finishing a page
 * writes pkgName into localStorage and that the "owl" bridge returns the token, locale and package
 * name as JSON.
 */
package com.zc.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.norletia.base.config.UserSettings;
import com.norletia.base.util.LocaleUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageWebActivityTest {

    @Test
    public void aLoadedPageGetsTheLoginInfo() {
        UserSettings.getUserPreferences().setToken("token-1");
        String url = new File(RuntimeEnvironment.getApplication().getCacheDir(), "user.html").toURI().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalStorageWebActivity.class)
                .putExtra("URL", url).putExtra("isAliPay", true);
        LocalStorageWebActivity activity = Robolectric.buildActivity(LocalStorageWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        WebView x5 = find(activity.getContentView());
        // getView exposes the platform WebView that actually carries the loaded URL, the client
        // and the bridges.
        android.webkit.WebView page = (android.webkit.WebView) x5.getView();
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());

        // Nothing really loads under Robolectric, so the page-finished callback is fired by hand.
        shadow.getWebViewClient().onPageFinished(page, url);
        assertEquals("window.localStorage.setItem('pkgName','" + activity.getPackageName() + "');",
                shadow.getLastEvaluatedJavascript());

        LocalStorageWebActivity.JsBridge owl = (LocalStorageWebActivity.JsBridge) shadow.getJavascriptInterface("owl");
        // The bridge returns a JSON string, which is parsed here into LoginInfo.
        LocalStorageWebActivity.LoginInfo info = new Gson().fromJson(owl.onGetLoginInfo(), LocalStorageWebActivity.LoginInfo.class);
        assertEquals("token-1", info.token);
        assertEquals(LocaleUtil.getCurrentLocale(), info.lang);
        assertEquals(activity.getPackageName(), info.pkgName);
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
