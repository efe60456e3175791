package com.vector.update.listener;

/**
 * Stand-in for update-app's ExceptionHandler: told of errors while checking for an update.
 */
public interface ExceptionHandler {

    void onException(Exception e);
}
