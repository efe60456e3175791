/*
 * Reply whose data is the list of paper sizes to offer.
 */
package com.norletia.base.resp;

import com.norletia.base.BaseResponse;
import com.norletia.base.db.picture.PaperInfo;

import java.util.List;

public class PaperListResp extends BaseResponse {
    public List<PaperInfo> data;
}
