package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

/**
 * The order created for a coin recharge.
 */
public class OwlPayResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String orderNum;
    }
}
