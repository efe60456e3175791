// Stand-in for AgentWeb's com.just.agentweb.download.DownloadingService: a handle on a running
// download, handed to DownloadingListener.onBindService/onUnbindService.
package com.just.agentweb.download;

public interface DownloadingService {
}
