/*
 * Hosts a camera preview and ties it to live edge detection, touch focus and photo capture.
 * initCamera builds a CameraPreviewTask detector and a Camera1Preview controller that share one
 * CameraConfig, then opens the camera. startCameraPreview inserts a TextureView at index 0 and
 * routes its surface events to the controller. Each detected frame arrives in handlerResult, which
 * keeps the latest quad, maps it into view space for the frame overlay through setCorners, and
 * hands the frame buffer back to the controller. A capture goes from takePicture to the controller
 * and back through onPictureTaken into a PhotoProcessTask, whose outcome reaches the
 * ABCCameraListener.
 */
package com.norletia.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norletia.camera.camera.Camera1Preview;
import com.norletia.camera.camera.CameraController;
import com.norletia.camera.camera.TakePictureModel;
import com.norletia.camera.listener.ABCCameraListener;
import com.norletia.camera.listener.PhotoProcessTaskCallBack;
import com.norletia.camera.params.CameraCallbacks;
import com.norletia.camera.params.CameraConfig;
import com.norletia.camera.params.CameraPreviewTask;
import com.norletia.camera.params.CameraSurfaceProvider;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.camera.photoprocess.LiveEdgeQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.norletia.camera.photoprocess.PhotoProcessTask;
import com.norletia.camera.photoprocess.ProcessParam;
import com.norletia.camera.photoprocess.ProcessResult;
import com.norletia.camera.plugin.IBracketsDrawer;
import com.norletia.camera.plugin.IFrameOverlay;
import com.norletia.camera.utils.ALog;
import com.norletia.camera.utils.CommonUtils;
import com.microsoft.ai.PhotoProcessor;
import com.microsoft.ai.PhotoProcessorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机
 */
@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ABCCameraView extends FrameLayout implements CameraPreviewTask.ResultListener,
        CameraSurfaceProvider, CameraCallbacks, PhotoProcessTaskCallBack {

    /**
     * 相机的配置
     */
    private CameraConfig cameraConfig = new CameraConfig(this);

    /**
     * Preview surface
     */
    private TextureView previewTexture;

    /**
     * Receives preview size changes, touch events, preview start, open failure and capture
     * results. onStartPreviewSuccess and onCameraInitializationFailure call it without a null
     * check, so it must be set before the camera can start or fail.
     */
    private ABCCameraListener cameraListener;

    /**
     * Cropping quad
     */
    private CroppingQuad lastCroppingQuad = null;
    /**
     * Non-detect frame history x
     */
    private List<Double> lastNonDetectHistoryX;
    /**
     * Non-detect frame history y
     */
    private List<Double> lastNonDetectHistoryY;
    /**
     * Flag for auto crop
     */
    private boolean isAutoCrop = false;

    /**
     * This field, isFocusPending and lastOrientation track one helper-driven focus request.
     * setFocus sets the pending flag and stores cameraConfig.previewFormat here. updateFocusState
     * clears the flag again and compares against lastOrientation.
     */
    private int focusSensorAngle;
    private boolean isFocusPending;
    private int lastOrientation;

    public boolean mTouchToFocusFlag = false;

    /**
     * Side of the touch focus area in dp. setFocus multiplies it by displayDensity and rounds the
     * result, so 50 dp at density 3.0 gives 150 px.
     */
    public double mBracketsSize = 50.0;
    private double displayDensity;

    /**
     * The most recent detector result, in preview frame coordinates. handlerResult sets it, and
     * takePicture() passes it as the crop quad. It is null until the first frame result arrives.
     */
    private LiveEdgeQuad lastLiveEdgeQuad;

    /**
     * 框
     */
    private IFrameOverlay frameOverlay;

    /**
     * Optional view for focus brackets. beginFocusRect and endFocusSuccess forward to it only when
     * it is set.
     */
    private IBracketsDrawer bracketsDrawer;

    /**
     * stopLiveEdge sets this flag and startLiveEdge clears it. onSurfaceChanged restarts detection
     * only while the flag is false.
     */
    private boolean isLiveEdgeStopped = false;

    /**
     * Kept here so setPhotoProcessMode can reapply it to the controller whenever the mode is not
     * PHOTO.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    /**
     * Passed to the detector, to the focus helper factory and to every PhotoProcessTask. Nothing
     * in this class changes it from 1.
     */
    private int cameraId = 1;

    private CameraPreviewTask liveEdgeDetector;

    private CameraController cameraController;

    public ABCCameraView(@NonNull Context context) {
        this(context, null);
    }

    public ABCCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr. Only the three-argument constructor calls initCamera, and
        // every constructor ends there, so each construction opens the camera.
        this(context, attrs, -1);
    }

    public ABCCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCamera();
    }

    /**
     * The detector is built first because the controller takes it as an argument. displayDensity
     * must be set before setFocus scales the bracket size. The history lists are pre-sized to 5000
     * entries, and startLiveEdge empties them.
     */
    private void initCamera() {
        lastNonDetectHistoryX = new ArrayList<>(5000);
        lastNonDetectHistoryY = new ArrayList<>(5000);
        displayDensity = this.getResources().getDisplayMetrics().density;
        liveEdgeDetector = new CameraPreviewTask(getContext(), cameraId, cameraConfig, this);
        cameraController = new Camera1Preview(getContext(), cameraConfig, liveEdgeDetector, this);
        cameraController.open();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Touch to focus
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Used for Touch-To-Focus
     *
     * @param x x
     * @param y y
     */
    public void setFocus(int x, int y) {
        // Touch focus is ignored until the controller reports that it is ready.
        if (!cameraController.isReady()) {
            return;
        }
        // The factory may return null. In that case only the controller's own touch focus below
        // runs.
        PhotoProcessor focusHelper = PhotoProcessorFactory.create(getContext(), cameraId);

        if (focusHelper != null) {
            int[] previewSize = cameraController.getPreviewSize();
            float previewWidth = previewSize[0];
            float previewHeight = previewSize[1];

            //第一步：将 以左上角为原点的坐标。转化为以 预览图中心为原点
            float[] xy = CommonUtils.transformWithRotationAndScaling(getWidth(), getHeight(),
                    previewWidth, previewHeight, -cameraConfig.getJpegOrientation(),
                    new float[]{x, y});

            //第二步：将 以预览图中心为原点的 坐标转化为以 预览图左上角为原点
            float[] xy2 = CommonUtils.transformPoint(previewWidth, previewHeight,
                    0, xy[0], xy[1]);

            // The point given to the helper is in preview pixels with a top-left origin. It is
            // reached by undoing the JPEG orientation and the view-to-preview scaling.
            focusHelper.setFocusPoint(xy2[0], xy2[1], previewWidth, previewHeight);
            isFocusPending = true;
            // The stored value is read back in updateFocusState for the angle comparison.
            focusSensorAngle = cameraConfig.previewFormat;
        }

        //x y 左上角为原点
        cameraController.startTouchFocus(x, y, new Rect(
                0, 0, getWidth(), getHeight()),
                (int) Math.round(mBracketsSize * displayDensity));
    }

    /**
     * Update pending focus flag
     *
     * @param isReset whether to clear the pending focus
     */
    private void updateFocusState(boolean isReset) {
        // Acts only when the factory yields a helper for this camera id, which is the same
        // condition under which setFocus sets the pending flag.
        if (PhotoProcessorFactory.create(getContext(), cameraId) != null) {
            // The reset path returns before lastOrientation is updated.
            if (isReset) {
                isFocusPending = false;
                return;
            }
            if (isFocusPending) {
                // A change of preview orientation since the previous call cancels the pending
                // focus.
                if (cameraConfig.getPreviewOrientation()
                        != lastOrientation) {
                    isFocusPending = false;
                }
                int angle = cameraConfig.previewFormat;
                if (focusSensorAngle != -1 && angle != -1) {
                    // For a stored value of zero or more, focusSensorAngle % 360 equals
                    // (focusSensorAngle + 360) % 360, so neither branch fires. The two differ only
                    // for stored values between -360 and 0. For example, -30 gives -30 and 330,
                    // and the second branch then clears the flag for any angle between them.
                    if ((focusSensorAngle % 360) > ((focusSensorAngle + 360) % 360)
                            && (angle > (focusSensorAngle % 360) ||
                            angle < ((focusSensorAngle + 360) % 360))) {
                        isFocusPending = false;
                    } else if ((focusSensorAngle % 360) < ((focusSensorAngle + 360) % 360)
                            && (angle < ((focusSensorAngle + 360) % 360) &&
                            angle > (focusSensorAngle % 360))) {
                        isFocusPending = false;
                    }
                }
            }
            // Recorded on every non-reset call, so the next call compares against this call's
            // orientation.
            lastOrientation = cameraConfig.getPreviewOrientation();
        }
    }

    /**
     * Writes the preview size into the layout params the view already has and reapplies them. The
     * view must therefore already hold layout params, then the listener is told.
     */
    public void onPreviewSizeChange(int width, int height) {
        ViewGroup.LayoutParams layoutParams = ABCCameraView.this.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ABCCameraView.this.setLayoutParams(layoutParams);
        if (cameraListener != null) {
            cameraListener.onPreviewSizeChange(width, height);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Bracket Drawer Functions
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void beginFocusRect(Rect focusRect) {
        if (bracketsDrawer != null) {
            bracketsDrawer.beginFocusRect(focusRect);
        }
    }

    /**
     * Called for every preview start and camera switch, so each one gets a new TextureView.
     */
    public TextureView createPreviewImpl() {
        return new TextureView(getContext());
    }

    @Override
    public void endFocusSuccess(Rect focusRect) {
        if (bracketsDrawer != null) {
            bracketsDrawer.endFocusSuccess(focusRect);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Live Edge Detection Functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Stop scanning
     */
    public void stopLiveEdge() {
        // Clearing the preview callback stops frames reaching the detector. Any pending helper
        // focus is also reset.
        if (cameraController != null) {
            cameraController.clearPreviewCallback();
            updateFocusState(true);
            isLiveEdgeStopped = true;
        }
    }

    /**
     * Start scanning
     */
    public void startLiveEdge() {
        // Emptying both histories gives the new scan a fresh start. Nothing happens if either list
        // is null.
        if (lastNonDetectHistoryY == null ||
                lastNonDetectHistoryX == null) {
            return;
        }
        lastNonDetectHistoryY.clear();
        lastNonDetectHistoryX.clear();

        //添加帧缓冲
        cameraController.addPreviewBuffers();

        // Detection counts as running again once buffers are queued.
        isLiveEdgeStopped = false;
    }

    /**
     * Sends the last detected quad, which may still be null, and passes true to the controller.
     * The RectF overload passes false.
     */
    public void takePicture() {
        cameraController.takePicture(lastLiveEdgeQuad, true);
    }

    /**
     * Converts a rect from this view's coordinates to the preview texture's by removing the
     * centring offset. For example, a view 1080 wide with a texture 1000 wide gives offsetX 40, so
     * left 100 becomes 60. startCameraPreview must have created previewTexture first.
     */
    public void takePicture(RectF rectF) {
        float[] rect = new float[8];
        float offsetX = (getWidth() - previewTexture.getWidth()) / 2f;
        float offsetY = (getHeight() - previewTexture.getHeight()) / 2f;
        float l = rectF.left - offsetX;
        float r = rectF.right - offsetX;
        float t = rectF.top - offsetY;
        float b = rectF.bottom - offsetY;
        // Corners are stored as x,y pairs in the order top-left, bottom-left, bottom-right,
        // top-right.
        rect[0] = l;
        rect[1] = t;
        rect[2] = l;
        rect[3] = b;
        rect[4] = r;
        rect[5] = b;
        rect[6] = r;
        rect[7] = t;
        CroppingQuad cornerPos = new CroppingQuad(rect);
        LiveEdgeQuad liveEdgeQuad = new LiveEdgeQuad(cornerPos, true);
        cameraController.takePicture(liveEdgeQuad, false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Camera Functions
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void handlerResult(CameraPreviewTask.FrameResult frameResult) {

        // Called by the detector once per processed preview frame.
        LiveEdgeQuad liveEdgeQuad = frameResult.quad;
        CameraPreviewTask.FrameRequest cameraFrameData = frameResult.request;

        // Stored even when no overlay is set, so takePicture() still uses the latest quad.
        lastLiveEdgeQuad = liveEdgeQuad;

        if (frameOverlay != null) {
            // Map the detected quad from preview frame coordinates to view coordinates
            CroppingQuad cornerPos = liveEdgeQuad.quad;
            if (cornerPos != null) {

                // The transform into view space runs on the clone, not on the object kept in
                // lastLiveEdgeQuad.
                cornerPos = cornerPos.clone();
                cornerPos.transform(
                        cameraFrameData.width,
                        cameraFrameData.height,
                        getWidth(),
                        getHeight(),
                        cameraFrameData.rotation);
            }

            // A null array tells the overlay that no quad was found in this frame.
            setCorners(cornerPos == null ? null : cornerPos.toFloatArray(), liveEdgeQuad.isSimilarToLastQuad);

        }

        if (cameraController != null) {
            // Returns the frame's data array through addCallbackBuffer, so that buffer can carry
            // later preview frames.
            cameraController.addCallbackBuffer(cameraFrameData.data);
        }
    }

    @Override
    public PhotoProcessMode getModel() {
        return cameraController.getProcessMode();
    }

    public void setIsTakeBeforeFocus(boolean isTakeBeforeFocus) {
        // Maps the take-before-focus option onto the controller's continuous focus setting.
        cameraController.setContinuousFocus(isTakeBeforeFocus);
    }

    /**
     * Set Photo process mode
     *
     * @param photoProcessMode PhotoProcessMode value
     */
    public void setPhotoProcessMode(PhotoProcessMode photoProcessMode) {
        // PHOTO mode clears the overlay and the last drawn quad, so frameOverlay must be set
        // before switching to it. Every other mode reapplies the stored flash mode.
        cameraController.setProcessMode(photoProcessMode);
        if (photoProcessMode == PhotoProcessMode.PHOTO) {
            frameOverlay.clean();
            lastCroppingQuad = null;
        } else {
            cameraController.setFlashMode(flashMode);
        }
    }

    /**
     * Set Take photo strategy
     *
     * @param model take picture model
     */
    public void setTakePhotoModel(TakePictureModel model) {
        cameraController.setPictureModel(model);
    }

    /**
     * Release Camera
     */
    public void release() {
        // The guard checks liveEdgeDetector, which initCamera always sets. The controller is
        // released before the detector stops.
        if (liveEdgeDetector != null) {
            cameraController.release();
            liveEdgeDetector.stop();
        }
    }

    /**
     * Start Camera Preview
     */
    public void startCameraPreview() {
        // Removing the old texture keeps a single preview child. Index 0 keeps the preview beneath
        // the overlay and bracket views added later.
        if (previewTexture != null) {
            this.removeView(previewTexture);
        }

        previewTexture = createPreviewImpl();
        previewTexture.setSurfaceTextureListener(cameraController);
        this.addView(previewTexture, 0);
        cameraController.setTextureView(previewTexture);
    }

    /**
     * Switch camera
     */
    public void switchCamera() {
        // Rebuilds the preview texture the same way as startCameraPreview, then hands it to the
        // controller before switchCamera runs.
        if (previewTexture != null) {
            this.removeView(previewTexture);
        }
        previewTexture = createPreviewImpl();
        previewTexture.setSurfaceTextureListener(cameraController);
        this.addView(previewTexture, 0);
        cameraController.setTextureView(previewTexture);

        cameraController.switchCamera();
    }

    /**
     * Stop Camera Preview
     */
    public void stopCameraPreview() {
        cameraController.close();
    }

    @Override
    public CameraController getCameraSurface() {
        return cameraController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go first to the controller's gesture detector, if it has one, and then to the
        // listener.
        if (cameraController != null && cameraController.getGestureDetector() != null) {
            cameraController.getGestureDetector().onTouchEvent(event);
        }

        if (cameraListener != null) {
            cameraListener.onCameraViewTouchEvent(event);
        }

        // Returning true claims the whole gesture, so this view keeps receiving the moves and ups
        // that follow.
        return true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // A running scan is restarted after a surface change, which clears the histories and
        // re-queues buffers. A stopped scan stays stopped.
        if (!isLiveEdgeStopped) {
            stopLiveEdge();
            startLiveEdge();
        }
    }

    @Override
    public void onStartPreviewSuccess() {
        cameraListener.onStartPreviewSuccess();
    }

    @Override
    public void onCameraInitializationFailure(String s) {
        cameraListener.openCameraFail(s);
        // Logs the event under a debug tag after the listener has been told.
        ALog.dTag("zc", "onCameraInitializationFailure: ");
    }

    @Override
    public void onPictureTaken(byte[] data, int rotation,
                               PhotoProcessMode photoProcessMode, LiveEdgeQuad lastLiveEdgeQuad) {
        // Null picture data is dropped, and then neither onTakeSuccess nor onTakeFail is called.
        if (data != null) {
            ProcessParam processParam = new ProcessParam();
            processParam.photoProcessMode = photoProcessMode;
            processParam.data = data;
            int[] pictureSize = cameraController.getPictureSize();
            // With no detected quad, a quad is built from the picture width and height and rotated
            // by the picture rotation, so processing always gets a base quad.
            if (lastLiveEdgeQuad == null) {
                CroppingQuad rectQuad = new CroppingQuad(pictureSize[0], pictureSize[1]);
                rectQuad.rotate(pictureSize[0], pictureSize[1], rotation);
                lastLiveEdgeQuad = new LiveEdgeQuad(rectQuad, false);
            }
            processParam.baseQuad = lastLiveEdgeQuad.quad;
            processParam.rotation = rotation;
            processParam.isAutoCrop = isAutoCrop;

            // A new task is created for each capture, and it reports back through onProcessSuccess
            // or onProcessFail.
            PhotoProcessTask photoProcessTask = new PhotoProcessTask(
                    getContext(), cameraId, this);
            photoProcessTask.execute(processParam);
        }
    }

    @Override
    public void onProcessSuccess(ProcessResult processResult) {
        if (cameraListener != null) {
            cameraListener.onTakeSuccess(processResult.orgPath, processResult.cropBitmap,
                    processResult.croppingQuad);
        }
    }

    @Override
    public void onProcessFail() {
        if (cameraListener != null) {
            cameraListener.onTakeFail();
        }
    }

    /**
     * Corners are x,y pairs in view coordinates, or null when nothing was detected.
     */
    public void setCorners(float[] corners, boolean isSimilarToLastQuad) {

        Log.e("setCorners", "cornes = " + (corners != null) + " isSimilarToLast " + isSimilarToLastQuad);
        //更新动画的状态
        boolean isSimilar = isSimilarToLastQuad;
        if (frameOverlay != null) {

            // When both the new and the last drawn quads exist, the detector's similarity flag is
            // replaced by a local check with a 15 dp tolerance. A similar quad returns early, so
            // the overlay and lastCroppingQuad keep the last quad that was actually drawn.
            if (corners != null && lastCroppingQuad != null) {
                CroppingQuad croppingQuad = new CroppingQuad(corners);
                isSimilar = CroppingQuad.isTwoQuadSimilar(croppingQuad,
                        lastCroppingQuad, CommonUtils.dpToPx(getContext(), 15));
                if (isSimilar) {
                    return;
                }
            }

            // If either quad is null, the detector's own similarity flag is what goes to the
            // overlay.
            boolean hasCorners = corners == null ? false : true;
            // The path and lastCroppingQuad change only when the overlay accepts the new state.
            // Otherwise lastCroppingQuad is cleared, so the next quad is not compared against a
            // stale one.
            if (frameOverlay.updateAnimationState(hasCorners, isSimilar)) {
                frameOverlay.updatePath(corners, isSimilar);
                lastCroppingQuad = corners == null ? null : new CroppingQuad(corners);
            } else {
                lastCroppingQuad = null;
            }
        }
    }

    public void setAutoCrop(boolean isAutoCrop) {
        this.isAutoCrop = isAutoCrop;
    }

    public void setFlashMode(String flashMode) {
        // Stored so that setPhotoProcessMode can reapply it, and applied at once when a controller
        // exists.
        this.flashMode = flashMode;
        if (cameraController != null) {
            cameraController.setFlashMode(flashMode);
        }
    }

    /**
     * Any previous overlay view is removed first. The new one is added after the preview, so it
     * draws above it.
     */
    public void setFrameOverlay(IFrameOverlay frameOverlay) {
        if (this.frameOverlay != null) {
            this.removeView(this.frameOverlay.getView());
        }
        this.frameOverlay = frameOverlay;
        this.addView(this.frameOverlay.getView());
    }

    public void setCameraListener(ABCCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Replaces any previous bracket view and adds the new one above the preview, as
     * setFrameOverlay does.
     */
    public void setBracketsDrawer(IBracketsDrawer drawer) {
        if (this.bracketsDrawer != null) {
            this.removeView(this.bracketsDrawer.getView());
        }
        this.bracketsDrawer = drawer;
        this.addView(this.bracketsDrawer.getView());
    }

    public void setShutterCallback(Camera.ShutterCallback shutterCallback) {
        // Stored in the CameraConfig that this view shares with the detector and the controller.
        cameraConfig.setShutterCallback(shutterCallback);
    }
}
