package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

/**
 * data is the record id shared by one batch of recognitions.
 */
public class BatchRecordIdResp extends BaseResponse {
    public String data;
}
