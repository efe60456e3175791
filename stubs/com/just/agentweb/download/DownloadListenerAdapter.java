// Stand-in for AgentWeb's com.just.agentweb.download.DownloadListenerAdapter: both download
// listeners with defaults (download goes ahead, result left to the caller).
package com.just.agentweb.download;

public class DownloadListenerAdapter implements DownloadListener, DownloadingListener {

  @Override
  public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength, AgentWebDownloader.Extra extra) {
    return false;
  }

  @Override
  public boolean onResult(String path, String url, Throwable e) {
    return false;
  }

  @Override
  public void onBindService(String url, DownloadingService downloadingService) {
  }

  @Override
  public void onUnbindService(String url, DownloadingService downloadingService) {
  }

  @Override
  public void onProgress(String url, long loaded, long length, long usedTime) {
  }
}
