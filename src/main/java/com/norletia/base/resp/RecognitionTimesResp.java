package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

/**
 * OCR quota left to the user.
 */
public class RecognitionTimesResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public int normalCount;
        public int translateCount;
    }
}
