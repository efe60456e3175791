// Stand-in for AgentWeb's com.just.agentweb.download.DownloadingListener: progress of a download.
package com.just.agentweb.download;

public interface DownloadingListener {

  void onBindService(String url, DownloadingService downloadingService);

  void onUnbindService(String url, DownloadingService downloadingService);

  void onProgress(String url, long loaded, long length, long usedTime);
}
