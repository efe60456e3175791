// Stand-in for AgentWeb's com.just.agentweb.download.DefaultDownloadImpl: the WebView download
// listener. Asks the DownloadListener first, then fetches the file with OkHttp into the app's
// download folder, reports progress, and hands the file path back on the main thread.
package com.just.agentweb.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultDownloadImpl implements android.webkit.DownloadListener {

  private final Activity activity;
  private final DownloadListener downloadListener;
  private final DownloadingListener downloadingListener;

  private DefaultDownloadImpl(Activity activity, DownloadListener downloadListener,
                              DownloadingListener downloadingListener) {
    this.activity = activity;
    this.downloadListener = downloadListener;
    this.downloadingListener = downloadingListener;
  }

  /**
   * The web view and the permission interceptor are never used here, so no storage permission is
   * checked before a download starts.
   */
  public static DefaultDownloadImpl create(Activity activity, WebView webView,
                                           DownloadListener downloadListener,
                                           DownloadingListener downloadingListener,
                                           PermissionInterceptor permissionInterceptor) {
    return new DefaultDownloadImpl(activity, downloadListener, downloadingListener);
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition,
                              String mimetype, long contentLength) {
    AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
    if (downloadListener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
      return;
    }
    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    File file = new File(dir != null ? dir : activity.getCacheDir(),
        URLUtil.guessFileName(url, contentDisposition, mimetype));
    new Thread(() -> download(url, userAgent, file, extra)).start();
  }

  private void download(String url, String userAgent, File file, AgentWebDownloader.Extra extra) {
    DownloadingService service = new DownloadingService() {
    };
    downloadingListener.onBindService(url, service);
    Throwable error = null;
    // Only the connect and block timeouts from Extra take effect; the other Extra options, such as
    // forced, parallel or resumable download, are dropped.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(extra.connectTimeOut, TimeUnit.MILLISECONDS)
        .readTimeout(extra.blockMaxTime, TimeUnit.MILLISECONDS)
        .build();
    Request.Builder request = new Request.Builder().url(url);
    if (userAgent != null) {
      request.header("User-Agent", userAgent);
    }
    long start = SystemClock.elapsedRealtime();
    try (Response response = client.newCall(request.build()).execute()) {
      if (!response.isSuccessful()) {
        throw new IOException("HTTP " + response.code());
      }
      long length = response.body().contentLength();
      try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
        byte[] buffer = new byte[8192];
        long loaded = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
          loaded += n;
          downloadingListener.onProgress(url, loaded, length, SystemClock.elapsedRealtime() - start);
        }
      }
    } catch (Exception e) {
      error = e;
      file.delete();
    }
    downloadingListener.onUnbindService(url, service);
    Throwable result = error;
    // The boolean that onResult returns is ignored, so a listener returning false gets no fallback
    // handling.
    new Handler(Looper.getMainLooper()).post(() -> downloadListener.onResult(file.getPath(), url, result));
  }
}
