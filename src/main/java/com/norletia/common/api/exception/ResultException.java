package com.norletia.common.api.exception;

/**
 * A reply whose code is not success, or a failure the app reports in the same form.
 * errCode and msg come from the reply; body is the reply's JSON, when there was one.
 */
public class ResultException extends RuntimeException {

    public String errCode;
    public String msg;
    public Object response;
    public String body;

    public ResultException(String errCode, String msg) {
        super(msg);
        this.errCode = errCode;
        this.msg = msg;
    }

    public ResultException(String errCode, String msg, Object response, String body) {
        this(errCode, msg);
        this.response = response;
        this.body = body;
    }

    @Override
    public String toString() {
        return "ResultException{errCode='" + errCode + "', msg='" + msg + "'}";
    }
}
