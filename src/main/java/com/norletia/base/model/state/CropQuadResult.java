package com.norletia.base.model.state;

import com.norletia.common.api.exception.ResultException;

/**
 * State of one request, posted through a StatusStore: status 0 empty result, 1 error, 4 success.
 * showPage tells the screen to switch its page view rather than only hide the progress bar.
 */
public interface CropQuadResult {

    int EMPTY = 0;
    int ERROR = 1;
    int SUCCESS = 4;

    void setResultType(int resultType);

    int getStatus();

    boolean isShowPage();

    void setErrCode(String errCode);

    String getCode();

    void setErrMsg(String errMsg);

    String getMessage();

    void setException(ResultException exception);
}
