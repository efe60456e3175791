package com.zc.web;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.zc.core.lifecycle.AbsLifecycleActivity;
import com.zc.core.lifecycle.AbsViewModel;

/**
 * Web screen on the platform WebView: buildAgentWeb puts the web view into getAgentWebParent,
 * applies AgentWebSettingsImpl (settings and the APK download) and loads getUrl.
 */
public abstract class BaseAgentWebActivity extends AbsLifecycleActivity<AbsViewModel> {

  protected AgentWeb agentWeb;

  protected void buildAgentWeb() {
    WebView webView = new WebView(this);
    agentWeb = new AgentWeb(getAgentWebParent(), webView);
    AgentWebSettingsImpl settings = new AgentWebSettingsImpl();
    settings.bindAgentWeb(agentWeb);
    settings.toSetting(webView);
    settings.setDownloader(webView, null);
    if (!TextUtils.isEmpty(getUrl())) {
      agentWeb.getUrlLoader().loadUrl(getUrl());
    }
  }

  @Nullable
  protected abstract String getUrl();

  @NonNull
  protected abstract ViewGroup getAgentWebParent();
}
