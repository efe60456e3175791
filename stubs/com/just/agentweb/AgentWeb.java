// Stand-in for the AgentWeb library (com.just.agentweb.AgentWeb): hosts one web view, either the
// platform android.webkit.WebView or the TBS com.tencent.smtt.sdk.WebView, in a parent view and
// offers the URL loader, JS-interface, lifecycle and back calls the project uses.
package com.just.agentweb;

import android.view.View;
import android.view.ViewGroup;

public class AgentWeb {

  private final View webView;

  public AgentWeb(ViewGroup parent, View webView) {
    this.webView = webView;
    parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  private android.webkit.WebView sys() {
    return webView instanceof android.webkit.WebView ? (android.webkit.WebView) webView : null;
  }

  private com.tencent.smtt.sdk.WebView x5() {
    return webView instanceof com.tencent.smtt.sdk.WebView ? (com.tencent.smtt.sdk.WebView) webView : null;
  }

  /** No permission interceptor is set up here: pages' permission requests take the platform's path. */
  public PermissionInterceptor getPermissionInterceptor() {
    return null;
  }

  /** Goes one page back in the web history; false when there is none. */
  public boolean back() {
    if (sys() != null && sys().canGoBack()) {
      sys().goBack();
      return true;
    }
    if (x5() != null && x5().canGoBack()) {
      x5().goBack();
      return true;
    }
    return false;
  }

  public JsInterfaceHolder getJsInterfaceHolder() {
    return new JsInterfaceHolder() {
      @Override
      public JsInterfaceHolder addJavaObject(String name, Object object) {
        if (sys() != null) {
          sys().addJavascriptInterface(object, name);
        } else {
          x5().addJavascriptInterface(object, name);
        }
        return this;
      }
    };
  }

  public IUrlLoader getUrlLoader() {
    return new IUrlLoader() {
      @Override
      public void loadUrl(String url) {
        if (sys() != null) {
          sys().loadUrl(url);
        } else {
          x5().loadUrl(url);
        }
      }

      @Override
      public void reload() {
        if (sys() != null) {
          sys().reload();
        } else {
          x5().reload();
        }
      }
    };
  }

  public WebLifeCycle getWebLifeCycle() {
    return new WebLifeCycle() {
      @Override
      public void onResume() {
        if (sys() != null) {
          sys().onResume();
        } else {
          x5().onResume();
        }
      }

      @Override
      public void onPause() {
        if (sys() != null) {
          sys().onPause();
        } else {
          x5().onPause();
        }
      }

      @Override
      public void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        if (sys() != null) {
          sys().destroy();
        } else {
          x5().destroy();
        }
      }
    };
  }

  public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
  }

  public interface IUrlLoader {
    void loadUrl(String url);

    void reload();
  }

  public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
  }
}
