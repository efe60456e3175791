/*
 * Temporary credentials for an upload store: secret id, key and session token, with start and
 * expiry times; the nested beans follow the nesting of the reply.
 */
package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

/**
 * Temporary Tencent COS credentials; times are in seconds.
 */
public class CosTokenResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public CredentialsBean credentials;
        public long expiredTime;
        public long startTime;

        public static class CredentialsBean {
            public String tmpSecretId;
            public String tmpSecretKey;
            public String sessionToken;
        }
    }
}
