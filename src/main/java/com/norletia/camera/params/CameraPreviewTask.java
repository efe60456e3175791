/*
 * Receives camera preview frames and sends at most one edge-detection request at a time to a
 * background "process_frame" HandlerThread through RequestHandler. The result comes back on the
 * main looper through ResultHandler, which clears busy and hands it to the ResultListener. In mode
 * 1 it also converts a frame to ARGB, scales it into a 128x128 bitmap and posts a ClassifyTask;
 * ResetStateTask then clears classifying so a later frame can start the next one. Call stop() to
 * end the background thread.
 */
package com.norletia.camera.params;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.norletia.camera.camera.CameraController;
import com.norletia.camera.core.tflite.Classifier;
import com.norletia.camera.photoprocess.LiveEdgeQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.norletia.camera.timing.Stopwatch;
import com.norletia.camera.timing.TimingSession;
import com.norletia.camera.utils.ALog;
import com.norletia.camera.utils.TFImageUtils;
import com.microsoft.ai.IQuadDetector;
import com.microsoft.ai.QuadDetectorFactory;

public class CameraPreviewTask implements Camera.PreviewCallback {

    /**
     * One frame handed to the process thread. Width and height come from the controller's preview
     * size, and rotation comes from the JPEG orientation; store and cacheEntry time the detection.
     */
    public static class FrameRequest {
        public byte[] data;

        public int width;
        public int height;
        public int rotation;
        public TimingSession store;
        public Stopwatch cacheEntry;
    }

    /**
     * getModel is checked on every frame, and PHOTO skips all processing; handlerResult is called
     * on the main thread.
     */
    public interface ResultListener {
        PhotoProcessMode getModel();
        void handlerResult(FrameResult result);
    }
    private Context context;

    private CameraConfig cameraConfig;

    private HandlerThread processThread = null;

    private Handler resultHandler;

    private Handler processHandler;

    private Runnable frameDoneCallback;

    /**
     * Passed to QuadDetectorFactory; the value 1 also turns on the classification path.
     */
    private final int mode;

    private ResultListener resultListener = null;

    /*
     * 当前是否正在处理中
     * */
    volatile boolean busy = false;


    /**
     * pixels is allocated once, on the first mode-1 frame, with previewWidth * previewHeight
     * entries; classifying stays true from drawFrame until ResetStateTask runs.
     */
    int [] pixels = null;
    boolean classifying = false;
    int previewWidth = 0;
    int previewHeight = 0;
    Bitmap croppedBitmap = null;

    private Bitmap frameBitmap = null;
    /**
     * Maps the full preview frame onto the 128x128 crop; canvasToPreview holds its inverse.
     */
    private Matrix previewToCanvas;
    private Matrix canvasToPreview;
    public static class FrameResult {
        public FrameResult(FrameRequest request, LiveEdgeQuad quad) {
            this.request = request;
            this.quad = quad;
        }

        public FrameRequest request;
        public LiveEdgeQuad quad;
    }

    /**
     * The handler thread starts here and runs until stop(); requests go to its looper, and results
     * go to the main looper.
     */
    public CameraPreviewTask(Context context, int mode, CameraConfig cameraConfig, ResultListener resultListener) {
        this.cameraConfig = cameraConfig;
        this.context = context;
        this.resultListener = resultListener;
        this.mode = mode;
        processThread = new HandlerThread("process_frame");
        processThread.start();
        processHandler = new RequestHandler(this, processThread.getLooper());
        resultHandler = new ResultHandler(this, Looper.getMainLooper());
    }

    /**
     * getPixels converts the current frame synchronously, the full-size bitmap is drawn through
     * previewToCanvas into the crop, and classification is then queued on the same thread that
     * runs edge detection.
     */
    private void drawFrame(Classifier classifier) {
        final Bitmap rgbFrameBitmap = frameBitmap;
        rgbFrameBitmap.setPixels(getPixels(), 0, previewWidth, 0, 0, previewWidth, previewHeight);
        Bitmap croppedBitmap = this.croppedBitmap;
        if (croppedBitmap == null) {
            return;
        }
        final Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(rgbFrameBitmap, previewToCanvas, null);
        if (classifier == null) {
            return;
        }
        post(new ClassifyTask(this, classifier));
    }

    /**
     * It is called with displayRotation 90 and a sensor offset of 90, which gives
     * screenOrientation 0. It allocates the full-size frame bitmap and the 128x128 crop that
     * drawFrame needs.
     */
    private void onPreviewSizeChosen(Classifier classifier,
                                     final int previewWidth,
                                     final int previewHeight,
                                     final int displayRotation) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        screenOrientation = displayRotation - getSensorOffset();
        Log.i("CameraPreviewTask", "Camera orientation relative to screen canvas: " + screenOrientation);
        Log.i("CameraPreviewTask", "Initializing at size %d" + this.previewWidth + " " + this.previewHeight);
        frameBitmap = Bitmap.createBitmap(this.previewWidth, this.previewHeight, Bitmap.Config.ARGB_8888);

        croppedBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Log.e("onPreviewSizeChosen", "onPreviewSizeChosen  screenOrientation" + screenOrientation);

        previewToCanvas = TFImageUtils.getTransformationMatrix(
                this.previewWidth, this.previewHeight,
                128, 128,
                screenOrientation, false);

        canvasToPreview = new Matrix();
        previewToCanvas.invert(canvasToPreview);

    }
    private Runnable pixelCopyTask;

    @Override
    public void onPreviewFrame(final byte[] data, final Camera cam) {
        // The buffer goes straight back to the camera so the preview keeps running while no frame
        // is processed.
        if (resultListener != null && resultListener.getModel() == PhotoProcessMode.PHOTO) {
            cam.addCallbackBuffer(data);
            return;
        }
        if (buffers != null) {
            // Only frames delivered in one of the current two buffers are processed; residual
            // frames from buffers added before the last stopLiveEdge() are ignored.
            int i = 0;
            // The match is by reference, not by content, and only the first two slots are checked.
            for (; i < 2; ++i) {
                if (buffers[i] == data) {
                    break;
                }
            }

            if (i == 2) {
                ALog.dTag("CameraPreviewTask", "Ignore received data which was added before the last stopLiveEdge().");
                return;
            }
            Classifier classifier;
            // A new classification starts only when the previous one has finished, but edge
            // detection is attempted on every accepted frame. If reading the camera parameters
            // throws, the frame is dropped entirely.
            if (mode == 1) {
                if (!classifying) {
                    classifier = QuadDetectorFactory.getDetector(context,mode).getClassifier();
                    try {
                        if (pixels == null) {
                            final Camera.Size previewSize = cam.getParameters().getPreviewSize();
                            previewHeight = previewSize.height;
                            previewWidth = previewSize.width;
                            pixels = new int[previewWidth * previewHeight];
                            onPreviewSizeChosen(classifier, previewSize.width, previewSize.height, 90);
                        }
                    } catch (final Exception e) {
                        ALog.e(e,"Exception!");
                        return;
                    }
                    classifying = true;
                    // Both tasks are rebuilt for this frame so that getPixels converts this
                    // frame's data.
                    pixelCopyTask = new YuvConvertTask(this, data);
                    frameDoneCallback = new ResetStateTask(this);
                    drawFrame(classifier);
                }

                detectEdges(data);
            } else {
                detectEdges(data);
            }

        }
    }


    /**
     * Runs on the process thread after ClassifyTask finishes and clears classifying through
     * ResetStateTask.
     */
    final void notifyFrameDone() {
        if (frameDoneCallback != null) {
            frameDoneCallback.run();
        }
    }


    /**
     * Pending requests and results are discarded before the thread is asked to quit.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stop() {
        resultHandler.removeCallbacksAndMessages(null);
        processHandler.removeCallbacksAndMessages(null);
        processThread.quitSafely();
    }

    protected synchronized void post(final Runnable r) {
        if (processHandler != null) {
            processHandler.post(r);
        }
    }

    /**
     * Runs on the process thread. A zero width or height skips detection, and a missing quad is
     * replaced by LiveEdgeQuad(null, false), so the listener always receives a non-null quad.
     * Timing stops before the result is posted.
     */
    void handleRequest(FrameRequest request) {
        LiveEdgeQuad liveEdgeQuad = null;
        if (request.width != 0 && request.height != 0) {
            IQuadDetector detector = QuadDetectorFactory.getDetector(context,mode);
            if (detector != null) {
                liveEdgeQuad = detector.detectQuad(request.data,
                    request.width,
                    request.height);
                if (liveEdgeQuad != null && liveEdgeQuad.quad != null) {
                   liveEdgeQuad.quad.isRectangle(request.width, request.height);
                }
            }
        }
        request.store.stop(request.cacheEntry);
        if (liveEdgeQuad == null) {
            liveEdgeQuad = new LiveEdgeQuad(null, false);
        }
        FrameResult result = new FrameResult(request, liveEdgeQuad);
        Message.obtain(resultHandler, 0, result).sendToTarget();
    }

    void deliverResult(FrameResult result) {
        if (resultListener != null) {
            resultListener.handlerResult(result);
       }
    }

    /**
     * Frames are dropped while busy or when no controller is available. The size comes from the
     * controller, not from the frame.
     */
    public void detectEdges(final byte[] img) {
        if (!busy) {
            TimingSession store = new TimingSession();
            CameraController cameraPreview = cameraConfig.getCameraSurface();
            if (cameraPreview != null) {
                busy = true;
                FrameRequest request = new FrameRequest();
                int[] size = cameraPreview.getPreviewSize();

                request.rotation = cameraConfig.getJpegOrientation();
                request.width = size[0];
                request.height = size[1];
                request.data = img;
                request.store = store;
                request.cacheEntry = store.start("LiveEdge");
                Message.obtain(processHandler, 0, request).sendToTarget();
            }
        }
    }


    /**
     * Replacing the array makes frames that arrive in the old buffers ignored in onPreviewFrame.
     */
    public void setBuffers(byte[][] buffers) {
        this.buffers = buffers;
    }

    public byte[][] getBuffers() {
        return buffers;
    }

    /**
     * Needs pixelCopyTask, which onPreviewFrame sets before drawFrame, and fills pixels before
     * returning them.
     */
    protected int[] getPixels() {
        pixelCopyTask.run();
        return pixels;
    }


    /**
     * Subtracted from the display rotation to get screenOrientation.
     */
    protected int getSensorOffset() {
        return 90;
    }

    private Integer screenOrientation;
    private byte[][] buffers;
}
