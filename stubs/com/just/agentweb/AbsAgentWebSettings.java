// Stand-in for AgentWeb's com.just.agentweb.AbsAgentWebSettings: the base settings applied to the
// platform WebView (JavaScript on, for the pages' JS bridges) plus its download listener.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings, WebListenerManager {

  protected AgentWeb mAgentWeb;
  private WebSettings mWebSettings;

  /** Must run before setDownloader, which may read mAgentWeb. */
  public final void bindAgentWeb(AgentWeb agentWeb) {
    mAgentWeb = agentWeb;
    bindAgentWebSupport(agentWeb);
  }

  protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

  @Override
  public IAgentWebSettings toSetting(WebView webView) {
    mWebSettings = webView.getSettings();
    mWebSettings.setJavaScriptEnabled(true);
    return this;
  }

  @Override
  public WebSettings getWebSettings() {
    return mWebSettings;
  }

  @Override
  public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
    webView.setDownloadListener(downloadListener);
    return this;
  }
}
