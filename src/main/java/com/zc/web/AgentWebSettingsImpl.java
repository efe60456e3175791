/*
 * Configures the AgentWeb WebView settings and the download handling for the web widget. toSetting
 * lets the base class apply its settings first, then overrides file access, zoom, layout, storage
 * and the user agent. setDownloader replaces whatever listener it is given with a
 * DefaultDownloadImpl driven by the shared mDownloadListenerAdapter. That adapter tunes each
 * download in onStart, keeps the bound DownloadingService between bind and unbind, and hands a
 * finished .apk to the installer in onResult. setDownloader reads the inherited mAgentWeb for its
 * permission interceptor.
 */
package com.zc.web;

import android.app.Activity;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norletia.base.util.LocaleUtil;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;

import java.io.File;

import kr.neolab.sdk.norletia.com.webwidget.R;

import org.norletia.common.util.util.AppUtils;

public class AgentWebSettingsImpl extends AbsAgentWebSettings {
  /**
   * Set in onBindService and reset to null in onUnbindService, so it is null whenever no download
   * service is bound.
   */
  private DownloadingService mDownloadingService;
  /**
   * One adapter instance is passed as both listener arguments of DefaultDownloadImpl.create, so
   * start, bind, progress and result callbacks all arrive here.
   */
  protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
    public static final String TAG = "DownloadListenerAdapter";

    @Override
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
      // Timeouts are in milliseconds: connect 6000 ms, block time 10 * 60 * 1000 = 600000 ms (ten
      // minutes), and a Long.MAX_VALUE download timeout puts no practical limit on total time.
      extra.setOpenBreakPointDownload(true) // 设置允许断点下载
          .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知的icon
          .setConnectTimeOut(6000) // 下载的请求的连接超时
          .setBlockMaxTime(10 * 60 * 1000)
          .setDownloadTimeOut(Long.MAX_VALUE) // 下载最大时长
          .setParallelDownload(false)// 串行下载
          .setEnableIndicator(false) // 不显示默认的下载通知
          .setAutoOpen(true) // 下载完自动打开
          .setForceDownload(true); // 强制下载，不管网络网络类型
      // Returning false leaves the start event unclaimed, so the library runs the download with
      // the options set above.
      return false;// 主动调用下载
    }

    @Override
    public void onBindService(String url, DownloadingService downloadingService) {
      super.onBindService(url, downloadingService);
      mDownloadingService = downloadingService;
    }

    @Override
    public void onUnbindService(String url, DownloadingService downloadingService) {
      super.onUnbindService(url, downloadingService);
      mDownloadingService = null;
    }

    @Override
    public void onProgress(String s, long current, long total, long speed) {
      Float.valueOf(total).floatValue();
      super.onProgress(s, current, total, speed);
    }

    @Override
    public boolean onResult(String path, String url, Throwable e) {
      // Only an error-free download whose URL ends in ".apk" is installed; a URL ending in
      // ".apk?v=2" does not match. Such results return true, and every other result returns false.
      if (e == null && url.endsWith(".apk")) {
        installApk(new File(path));
        return true;
      }
      return false;
    }

  };

  @Override
  protected void bindAgentWebSupport(AgentWeb agentWeb) {
  }

  @Override
  public WebListenerManager setDownloader(WebView view, DownloadListener downloadListener) {
    // The listener passed in is ignored. The view's context is cast to Activity, so a WebView
    // created with a non-Activity context throws ClassCastException here.
    Activity activity = (Activity) view.getContext();
    return super.setDownloader(view, DefaultDownloadImpl.create(activity, view, mDownloadListenerAdapter, mDownloadListenerAdapter, mAgentWeb.getPermissionInterceptor()));
  }

  @Override
  public IAgentWebSettings toSetting(WebView webView) {
    // Base settings come first so that every call below overrides them.
    super.toSetting(webView);

    getWebSettings().setBlockNetworkImage(false);
    getWebSettings().setAllowFileAccess(false);
    // The two file-URL access settings exist only from JELLY_BEAN on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      getWebSettings().setAllowFileAccessFromFileURLs(false);
      getWebSettings().setAllowUniversalAccessFromFileURLs(false);
    }
    //构建网页缩放设置
    getWebSettings().setSupportZoom(true);
    getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    getWebSettings().setUseWideViewPort(true);
    getWebSettings().setBuiltInZoomControls(true);
    getWebSettings().setDisplayZoomControls(false);
    // Wide viewport, overview mode and single-column layout fit pages to the screen width, while
    // pinch zoom stays enabled without on-screen zoom buttons.
    getWebSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    getWebSettings().setLoadWithOverviewMode(true);//设置Viewpoint属性
    getWebSettings().setDomStorageEnabled(true);//开启dom存储
    // A minimum of 1 leaves page font sizes essentially unclamped.
    getWebSettings().setMinimumFontSize(1);
    getWebSettings().setMinimumLogicalFontSize(1);
    getWebSettings().setDomStorageEnabled(true);
    getWebSettings().setDatabaseEnabled(true);

    String userAgent = getWebSettings().getUserAgentString();
    // Appends a suffix with the current locale, the app version name and a fixed version string to
    // the WebView's existing user agent rather than replacing it.
    getWebSettings().setUserAgentString(userAgent.concat(String.format("ACMEAPP(OWL,%s,%s,%s)", LocaleUtil.getCurrentLocale(),
            AppUtils.getAppVersionName(), "v1.8.1")));
    // The database path is set explicitly only on versions below KITKAT, under the app's private
    // data directory.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
      webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
    }

    return this;
  }

  private void installApk(File file) {
    AppUtils.installApk(file);
  }

}
