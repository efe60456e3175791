/*
 * Main-looper handler for FrameResult messages from handleRequest. It clears busy before
 * delivering, so detectEdges accepts new frames even if the listener takes long.
 */
package com.norletia.camera.params;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norletia.camera.params.CameraPreviewTask.FrameResult;

class ResultHandler extends Handler {
    final CameraPreviewTask processor;

    ResultHandler(CameraPreviewTask processor, Looper looper) {
        super(looper);
        this.processor = processor;
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        processor.busy = false;
        FrameResult result = (FrameResult)msg.obj;
        processor.deliverResult(result);
    }
}
