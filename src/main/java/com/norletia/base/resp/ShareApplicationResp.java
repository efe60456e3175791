package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

/**
 * data is the URL of the app's share image.
 */
public class ShareApplicationResp extends BaseResponse {
    public String data;
}
