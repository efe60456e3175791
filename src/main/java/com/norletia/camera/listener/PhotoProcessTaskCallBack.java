package com.norletia.camera.listener;

import com.norletia.camera.photoprocess.ProcessResult;

/**
 * Result of a PhotoProcessTask, delivered on the main thread.
 */
public interface PhotoProcessTaskCallBack {
    void onProcessSuccess(ProcessResult result);

    void onProcessFail();
}
