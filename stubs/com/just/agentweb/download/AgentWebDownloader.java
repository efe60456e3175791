// Stand-in for AgentWeb's com.just.agentweb.download.AgentWebDownloader: holds the per-download
// options (Extra) a DownloadListener may change in onStart.
package com.just.agentweb.download;

public interface AgentWebDownloader {

  class Extra {
    int connectTimeOut = 10000;
    int blockMaxTime = 60000;

    public Extra setOpenBreakPointDownload(boolean open) {
      return this;
    }

    public Extra setIcon(int icon) {
      return this;
    }

    public Extra setConnectTimeOut(int connectTimeOut) {
      this.connectTimeOut = connectTimeOut;
      return this;
    }

    /** Longest wait for the next block of data, in ms. */
    public Extra setBlockMaxTime(int blockMaxTime) {
      this.blockMaxTime = blockMaxTime;
      return this;
    }

    public Extra setDownloadTimeOut(long downloadTimeOut) {
      return this;
    }

    public Extra setParallelDownload(boolean parallel) {
      return this;
    }

    public Extra setEnableIndicator(boolean enableIndicator) {
      return this;
    }

    public Extra setAutoOpen(boolean autoOpen) {
      return this;
    }

    public Extra setForceDownload(boolean force) {
      return this;
    }
  }
}
