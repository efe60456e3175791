package com.zc.web.x5;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zc.core.lifecycle.AbsLifecycleActivity;
import com.zc.core.lifecycle.AbsViewModel;

/**
 * Web screen on the TBS (X5) WebView with the ViewModel T: buildAgentWeb puts the web view into
 * getContentView with JavaScript and DOM storage on and getWebClient as client, and loads getUrl.
 * The web view follows the activity's pause, resume and destroy.
 */
public abstract class BaseX5AgentWebActivity<T extends AbsViewModel> extends AbsLifecycleActivity<T> {

  protected AgentWeb agentWeb;

  protected void buildAgentWeb() {
    WebView webView = new WebView(this);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    webView.setWebViewClient(getWebClient());
    agentWeb = new AgentWeb(getContentView(), webView);
    if (!TextUtils.isEmpty(getUrl())) {
      agentWeb.getUrlLoader().loadUrl(getUrl());
    }
  }

  public WebViewClient getWebClient() {
    return new WebViewClient();
  }

  @Nullable
  protected abstract String getUrl();

  @NonNull
  protected abstract ViewGroup getContentView();

  @Override
  protected void onPause() {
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
