package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

/**
 * A document's share link and its access codes.
 */
public class ShareDocumentResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String url;
        public String codes;
    }
}
