/*
 * A reply that carries only the common fields of BaseResponse.
 */
package com.norletia.base.resp;

import com.norletia.base.BaseResponse;

public class BannerResp extends BaseResponse {
}
