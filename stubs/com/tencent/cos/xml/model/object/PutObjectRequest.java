/*
 * Stands in for the Tencent COS SDK's upload request (bucket, object key, local file), which is not
 * served.
 */
package com.tencent.cos.xml.model.object;

public class PutObjectRequest {

    private final String bucket;
    private final String cosPath;
    private final String srcPath;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSrcPath() {
        return srcPath;
    }
}
