package com.norletia.base;

/**
 * Common envelope of every webapi reply: code "0" with success true, or an error code and msg.
 */
public class BaseResponse {
    public long timestamp;
    public boolean success;
    public String msg;
    public String code;
}
