/*
 * Handler on the process_frame looper that takes each message's FrameRequest, queued by
 * detectEdges, and runs handleRequest on it, which detects edges and posts the result back.
 */
package com.norletia.camera.params;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norletia.camera.params.CameraPreviewTask.FrameRequest;

class RequestHandler extends Handler {
    final CameraPreviewTask processor;

    RequestHandler(CameraPreviewTask processor, Looper looper) {
        super(looper);
        this.processor = processor;
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        FrameRequest request = (FrameRequest)msg.obj;
        processor.handleRequest(request);
    }
}
