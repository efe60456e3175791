package com.norletia.base.domain.event.api;

import com.norletia.common.api.exception.ResultException;

/**
 * Posted on EventBus when a reply asks for a remote dialog; key tells which request it was.
 */
public class ErrorEvent {
    private final ResultException exception;
    private final String key;

    public ErrorEvent(ResultException exception, String key) {
        this.exception = exception;
        this.key = key;
    }

    public ResultException getException() {
        return exception;
    }

    public String getKey() {
        return key;
    }
}
