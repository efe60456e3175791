// Stand-in for AgentWeb's com.just.agentweb.download.DownloadListener: decides on a download
// (onStart: true when the listener takes it over) and hears its outcome (onResult: true when
// handled).
package com.just.agentweb.download;

public interface DownloadListener {

  boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                  long contentLength, AgentWebDownloader.Extra extra);

  boolean onResult(String path, String url, Throwable e);
}
