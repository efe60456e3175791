package com.norletia.base.model.state;

import com.norletia.common.api.exception.ResultException;

/**
 * The plain request state: keeps what BaseObserver sets. With showPage set, the screen shows the
 * outcome in its page view (empty, error or content) rather than only hiding the progress bar.
 */
public class DefaultResultState implements CropQuadResult {

    private int resultType;
    private String errCode;
    private String errMsg;
    private ResultException exception;
    private boolean showPage;

    @Override
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    @Override
    public int getStatus() {
        return resultType;
    }

    @Override
    public boolean isShowPage() {
        return showPage;
    }

    public void setShowPage(boolean showPage) {
        this.showPage = showPage;
    }

    @Override
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    @Override
    public String getCode() {
        return errCode;
    }

    @Override
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String getMessage() {
        return errMsg;
    }

    @Override
    public void setException(ResultException exception) {
        this.exception = exception;
    }
}
