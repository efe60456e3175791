/*
 * Version-check response that adapts the server's nested DataBean to the IVersion interface and
 * adds inherited response fields to its debug text. Every IVersion getter reads through data
 * without a null check, so data must be set before any of them is called or a NullPointerException
 * follows.
 */
package com.norletia.base.resp.version;

import com.norletia.base.BaseResponse;

import java.text.DecimalFormat;

public class UpdateAppResp extends BaseResponse implements IVersion {

    public DataBean data;

    @Override
    public String toString() {
        return "UpdateAppResp{" +
                "data=" + data +
                ", timestamp=" + timestamp +
                ", success=" + success +
                ", msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    @Override
    public String getVersion() {
        return data.version;
    }

    @Override
    public int getVersionCode() {
        return data.versionCode;
    }

    /**
     * Maps to installUrl; the updateUrl field is not read by this getter.
     */
    @Override
    public String getDownLoadUrl() {
        return data.installUrl;
    }

    @Override
    public String getUpdateLog() {
        return data.changelog;
    }

    /**
     * Returns channel, not DataBean's separate flavor field.
     */
    @Override
    public String getFlavor() {
        return data.channel;
    }

    @Override
    public String getApkFileSize() {
        // One division by 1024 labelled M treats fileSize as kilobytes: 2048 gives "2.00M", and
        // the ##0.00 pattern keeps the leading zero, so 512 gives "0.50M".
        float m = data.fileSize / 1024f;
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(m) + "M";
    }

    /**
     * Passes the constraint flag straight through from data.
     */
    @Override
    public boolean isConstraint() {
        return data.constraint;
    }

    public static class DataBean {
        public String name;
        public String version;
        public String changelog;
        public String installUrl;
        public String updateUrl;
        public String channel;
        public boolean constraint;
        public long fileSize;
        public long publishTime;
        public String flavor;
        public int versionCode;

        /**
         * The text is labelled RecognitionResult and lists only some fields; channel, constraint,
         * flavor and versionCode are left out.
         */
        @Override
        public String toString() {
            return "RecognitionResult{" +
                    "name='" + name + '\'' +
                    ", version='" + version + '\'' +
                    ", changelog='" + changelog + '\'' +
                    ", installUrl='" + installUrl + '\'' +
                    ", updateUrl='" + updateUrl + '\'' +
                    ", fileSize=" + fileSize +
                    ", publishTime=" + publishTime +
                    '}';
        }
    }
}
