/*
 * Routed screen that loads the URL given under the router key URL in an AgentWeb view and lets the
 * page start a share through the JavaScript object android. Back presses step through web history
 * before the screen closes, and pause, resume and destroy are forwarded to the web view.
 */
package com.zc.web;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletia.base.config.UserSettings;
import com.norletia.base.domain.api.ApiServer;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zc.core.ImageLoader;

import kr.neolab.sdk.norletia.com.webwidget.R;

import org.norletia.common.util.util.Logger;

/**
 * 公共Web
 *
 */
@Route(path = "/web/common_web")
public class CommonWebActivity extends BaseAgentWebActivity {

    private static final String TAG = "CommonWebActivity";
    private LinearLayout webContainer;

    @Autowired(name = "URL")
    public String url;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Injection fills url from the route's extras; until it runs, getUrl returns null.
        ARouter.getInstance().inject(this);
        webContainer = findViewById(R.id.ll_parent_web);
    }

    @Override
    protected void initData() {
        buildAgentWeb();
        Logger.d(TAG, "initData: ", url);

        // Registers this activity as the JavaScript object android, so the loaded page can call
        // the methods marked JavascriptInterface.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", CommonWebActivity.this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_common_web;
    }

    @Nullable
    @Override
    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return webContainer;
    }

    @Override
    public void onBackPressed() {
        // back() returns true when it handled the press, such as by going back in web history;
        // only otherwise does the activity close.
        if (agentWeb.back()) {
        } else {
            finish();
        }
    }

    @JavascriptInterface
    public void shareAction(String url) {
        if (!isFinishing()) {
            // JavaScript interface calls arrive on a WebView thread, not the main thread, so the
            // UI work is posted to the main thread.
            runOnUiThread(() -> {
                shareLink(url);
            });
        }
    }

    private void shareLink(String url) {
        // The progress bar stays visible until the share image bitmap has loaded or failed to load.
        showProgressBar();
        Logger.d("Zc", "onShare: ", url);
        // The image address is the API base URL plus the promotion share path, with the current
        // user's token as a query parameter.
        ImageLoader.with(CommonWebActivity.this).asBitmap().load(ApiServer.getBaseUrl() +
                "webapi/promotion/v1/share?token=" + UserSettings.getUserPreferences().getToken()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                hideProgressBar();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                hideProgressBar();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key does not trigger repeated back
        // steps; returning true consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // agentWeb is created in initData, so this check covers lifecycle calls made before it
        // exists.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
