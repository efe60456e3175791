/*
 * Converts one YUV420SP preview frame into ARGB8888 ints in the processor's pixels array, using
 * previewWidth and previewHeight; getPixels runs it synchronously.
 */
package com.norletia.camera.params;

import com.norletia.camera.utils.TFImageUtils;

class YuvConvertTask implements Runnable {
    final CameraPreviewTask processor;
    final byte[] yuvData;

    YuvConvertTask(CameraPreviewTask processor, byte[] yuvData) {
        this.processor = processor;
        this.yuvData = yuvData;
    }

    @Override public void run() {
        TFImageUtils.convertYUV420SPToARGB8888(yuvData, processor.previewWidth, processor.previewHeight, processor.pixels);
    }
}
