package com.norletia.base.resp.version;

/**
 * What the update check needs to know about the latest release.
 */
public interface IVersion {
    String getVersion();

    int getVersionCode();

    String getDownLoadUrl();

    String getUpdateLog();

    String getFlavor();

    String getApkFileSize();

    boolean isConstraint();
}
