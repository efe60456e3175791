/*
 * Drives a Camera1 device behind a TextureView. Surface-texture events open the camera, choose
 * sizes and apply settings, then start the preview. Touch focus, capture and buffer registration
 * all check a shared state field, which moves through IDLE, READY, ADJUSTING_FOCUS, TAKEN_PHOTO,
 * NOT_READY and ERROR. The callback classes in this package read and write that field and the
 * other package-private fields. Results such as preview start, focus rectangles, captured JPEG
 * data and failures are reported through CameraCallbacks.
 */
package com.norletia.camera.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;

import com.norletia.camera.ZoomGestureListener;
import com.norletia.camera.params.CameraCallbacks;
import com.norletia.camera.params.CameraConfig;
import com.norletia.camera.params.CameraPreviewTask;
import com.norletia.camera.params.sizing.CameraSizeHelper;
import com.norletia.camera.cons.CameraState;
import com.norletia.camera.cons.FocusType;
import com.norletia.camera.photoprocess.LiveEdgeQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.norletia.camera.utils.ALog;
import com.norletia.camera.utils.CameraParametersHelper;
import com.norletia.camera.utils.RectUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机操作管理者
 * <p/>
 * 基于Camera1的预览操作
 */
public class Camera1Preview implements CameraController {

    private static final String TAG = "Camera1Surface";

    /**
     * Package-private so the focus and picture callbacks can move it back to READY. Touch focus
     * and capture only act in READY or ADJUSTING_FOCUS.
     */
    CameraState state;
    private TextureView textureView;

    private Camera camera;

    private int cameraId;

    /**
     * Reused by findBackCamera to scan each camera; after that scan it holds data for the last
     * camera it inspected.
     */
    private final Camera.CameraInfo cameraInfo;


    private ScaleGestureDetector gestureDetector;

    /**
     * Capture-time quad; takePicture converts it to picture coordinates and PictureTakenCallback
     * passes it on with the image.
     */
    LiveEdgeQuad edgeQuad;
    PhotoProcessMode processMode = PhotoProcessMode.NOFILTER;

    /**
     * Supported flash modes, rebuilt on each configureFlashMode in the fixed order auto, on, off,
     * torch. It stays empty when the device reports no flash.
     */
    private List<String> flashModes;
    /**
     * The requested flash mode. It is kept even when unsupported and is applied only if it appears
     * in flashModes.
     */
    private String flashMode;

    private FocusType focusType;

    TakePictureModel pictureModel = TakePictureModel.SINGLE;

    /**
     * Set through setContinuousFocus. When false, takePicture fires the shutter without focusing
     * first.
     */
    private boolean autoFocusEnabled;

    CameraConfig params;

    CameraCallbacks listener;
    private CameraPreviewTask buffers;

    private Context context;

    public Camera1Preview(Context context, CameraConfig params, CameraPreviewTask buffers, CameraCallbacks listener) {
        this.cameraInfo = new Camera.CameraInfo();
        this.flashModes = new ArrayList<>();
        this.flashMode = Camera.Parameters.FLASH_MODE_OFF;
        this.autoFocusEnabled = true;

        this.listener = listener;
        this.params = params;
        this.buffers = buffers;
        this.context = context;
        findBackCamera();
    }

    /**
     * Maps a Surface rotation constant to degrees; any unknown value yields 0.
     */
    private static int rotationDegrees(final int surfaceRotation) {
        switch (surfaceRotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    /**
     * Bytes for one 4:2:0 frame: the full-size luma plane plus two chroma planes at half width and
     * half height, with odd sizes rounded up. For 640x480 this gives 307200 + 320*240*2 = 460800.
     */
    private static int bufferSize(final Camera.Size previewSize) {
        final int width = previewSize.width;
        final int height = previewSize.height;
        return width * height + (width + 1) / 2 * ((height + 1) / 2) * 2;
    }


    /**
     * Prefers continuous-picture focus, then auto, else STATIC. It also returns STATIC when the
     * device lacks the autofocus feature or reports no focus modes.
     */
    private FocusType chooseFocusType(final Camera.Parameters parameters) {
        FocusType focusType = FocusType.STATIC;
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            return focusType;
        }

        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return focusType;
        }

        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            focusType = FocusType.CONTINUOUS;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusType = FocusType.AUTO;
        }

        return focusType;
    }

    /**
     * Skipped while a photo is being taken, so a surface change cannot restart the preview in the
     * middle of a capture.
     */
    private void configurePreview(final SurfaceTexture texture, final int width, final int height) {
        ALog.dTag(TAG, "surfaceChanged: ");
        if (texture == null || camera == null) {
            return;
        }

        if (state == CameraState.TAKEN_PHOTO) {
            ALog.dTag(TAG, "Orientation change while the photo is being taken.");
            return;
        }

        // The preview must be stopped before picture and preview sizes change. Buffers are
        // re-added only when addPreviewBuffers or refreshPreviewCallback is called.
        clearPreviewCallback();
        stopPreviewSafely();

        // The picture size is chosen first; the preview size is then picked relative to it, so
        // both keep a matching shape.
        final Camera.Parameters parameters = getParameters();
        final CameraSizeHelper sizeHelper = new CameraSizeHelper(width, height, parameters);
        Camera.Size size = sizeHelper.getDefaultPictureSize();
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        size = sizeHelper.getPreviewSize(size);
        if (size != null) {
            parameters.setPreviewSize((int) (size.width * 1.0f), (int) (size.height * 1.0f));
        }

        // Each later step fetches fresh parameters from the camera, so the sizes set here must be
        // applied first.
        applyParameters(camera, parameters);
        updateDisplayOrientation();
        configureFlashMode();
        applyExposureCompensation();


        // Failures are logged and reported to the listener: state stays IDLE and onSurfaceChanged
        // is not sent.
        try {
            camera.setPreviewTexture(texture);
            startPreview();

            //也要通知 viewfinder
            if (listener != null) {
                listener.onSurfaceChanged(width, height);
            }
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
            if (listener != null) {
                listener.onCameraInitializationFailure(e.getMessage());
            }
        }

    }

    /**
     * setParameters rejects unsupported combinations with a RuntimeException. That exception is
     * swallowed, and the camera keeps its previous settings.
     */
    private void applyParameters(Camera camera, Camera.Parameters parameters) {
        if (camera != null) {
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Assigns the camera field as well as returning it. On any exception the camera is released,
     * the field is cleared and the exception is rethrown to open().
     */
    private Camera openCameraById(int cameraId) {
        try {
            ALog.dTag(TAG, "open start");
            camera = Camera.open(cameraId);
            ALog.dTag(TAG, "open end");
            final Camera.Parameters parameters = getParameters();
            if (parameters == null) {
                return null;
            }

            focusType = chooseFocusType(parameters);
            switch (focusType) {
                case CONTINUOUS:
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    break;
                case AUTO:
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    break;
            }

            // The zoom detector is bound to this Camera instance, so it is rebuilt on every open.
            gestureDetector = new ScaleGestureDetector(getContext(), new ZoomGestureListener(camera));

            final CameraParametersHelper fpsSelector = new CameraParametersHelper(parameters);
            final int[] range = fpsSelector.determineFpsRange();
            if (range != null) {
                parameters.setPreviewFpsRange(range[0], range[1]);
            }

            ALog.dTag(TAG, "Calling Camera.setParameters() from initializeCamera()");
            applyParameters(camera, parameters);

            // IDLE means opened but not previewing; configurePreview sets READY once the preview
            // starts.
            state = CameraState.IDLE;

        } catch (Exception e) {
            ALog.dTag(TAG, "failed to open Camera. cameraId = " + cameraId);
            ALog.dTag(TAG, "exception", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            throw e;
        }

        return camera;
    }

    /**
     * Does nothing when the minimum and maximum compensation are both 0, which means compensation
     * is unsupported. Auto-exposure lock is released so the new value takes effect.
     */
    private void applyExposureCompensation() {
        if (null != camera) {
            Camera.Parameters params = getParameters();

            if (null == params) {
                return;
            }

            if (params.getMinExposureCompensation() != 0 || params.getMaxExposureCompensation() != 0) {
                if (params.isAutoExposureLockSupported()) {
                    params.setAutoExposureLock(false);
                }
                int exposureCompensation = 0;

                if (PhotoProcessMode.PHOTO != processMode) {
                    // Non-photo modes expose down by a quarter of the minimum compensation.
                    exposureCompensation = (int) Math.round(0.25 * params.getMinExposureCompensation());
                }

                params.setExposureCompensation(exposureCompensation);
                applyParameters(camera, params);
            }
        }
    }

    /**
     * Picks the first back-facing camera index; with none found, or no cameras at all, index 0 is
     * used.
     */
    private void findBackCamera() {
        final int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                return;
            }
        }

        cameraId = 0;
    }


    /**
     * Must run with an open camera. The stored flashMode is applied only if the device supports
     * it; otherwise the camera's current mode stays.
     */
    private void configureFlashMode() {
        if (camera == null) {
            throw new IllegalStateException();
        }

        flashModes.clear();
        final boolean hasFlash = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (hasFlash) {
            ALog.dTag(TAG, "Calling Camera.getParameters() from determineSupportedFlashMode()");
            final Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                final List<String> modes = parameters.getSupportedFlashModes();
                if (modes != null) {
                    if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        flashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
                    }
                    if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        flashModes.add(Camera.Parameters.FLASH_MODE_ON);
                    }
                    if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
                    }
                    if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        flashModes.add(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                }
            }

            if (flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                applyParameters(camera, parameters);
            }
        }
    }

    /**
     * True when the camera was set up for continuous focus but is now in AUTO mode.
     * startTouchFocus switches it that way for a tap-to-focus.
     */
    private boolean needsTemporaryAutoFocus() {
        if (focusType != FocusType.CONTINUOUS) {
            return false;
        }

        ALog.dTag(TAG, "Calling Camera.getParameters() from isTemporaryAutoFocus()");
        final Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            return parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return false;
    }

    /**
     * Manufacturer and model are joined with no separator and matched by substring. A match makes
     * takePicture skip focusing before the shutter.
     */
    private boolean isQuirkyDevice() {
        final String deviceManufacturerAndModel = android.os.Build.MANUFACTURER +
                android.os.Build.MODEL;

        return deviceManufacturerAndModel.contains("XiaomiMI 4") ||
                deviceManufacturerAndModel.contains("Genymotion");
    }


    /**
     * Called inside configurePreview's try block. If startPreview throws, state does not become
     * READY and no success is reported.
     */
    private void startPreview() {
        camera.startPreview();
        state = CameraState.READY;
        if (null != listener) {
            listener.onStartPreviewSuccess();
        }
    }

    /**
     * Passes no raw callback and a PictureTakenCallback for the JPEG, with the shutter callback
     * taken from the config.
     */
    final void takePictureNow() {
        final PictureTakenCallback cb = new PictureTakenCallback(this);
        camera.takePicture(params.getShutterCallback(), null, cb);
    }

    /**
     * The context must be an Activity, because the display rotation comes from its window manager.
     * Sensor orientation, device rotation and facing are stored in the config, which then derives
     * the display orientation.
     */
    private void updateDisplayOrientation() {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        final Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();
        final boolean frontFacing = camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;


        params.sensorOrientation = camInfo.orientation;
        params.deviceRotation = rotationDegrees(rotation);
        params.frontFacing = frontFacing;

        camera.setDisplayOrientation(params.getJpegOrientation());
    }


    @Override
    public void startTouchFocus(int viewX, int viewY, Rect viewSize, int focusSizeWH) {
        // Cancelling first stops an earlier tap's focus from finishing after the new one starts.
        if (state == CameraState.READY
                || state == CameraState.ADJUSTING_FOCUS) {
            camera.cancelAutoFocus();

            //计算焦点对应的区域
            final Rect focusRect = new Rect(
                    viewX - focusSizeWH / 2, viewY - focusSizeWH / 2,
                    viewX + focusSizeWH / 2, viewY + focusSizeWH / 2);
            // focusRect is the on-screen indicator, kept inside the view. For viewX = 100 and size
            // 80 it spans 60 to 140 before being moved. The camera-space area is computed
            // separately and takes the orientation into account.
            RectUtility.moveInRect(focusRect, viewSize);
            final Rect myViewFocusRect = RectUtility.computeFocusAreaFromPoint(viewX,
                    viewY, focusSizeWH, viewSize.width(), viewSize.height(), params.getJpegOrientation());
            final List<Camera.Area> focusAreas = new ArrayList<>();
            // 1000 is the largest weight Camera.Area accepts.
            focusAreas.add(new Camera.Area(myViewFocusRect, 1000));


            ALog.dTag(TAG, "Calling Camera.getParameters() from startTouchFocus()");
            final Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                if (focusType == FocusType.CONTINUOUS) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                parameters.setFocusAreas(focusAreas);
                ALog.dTag(TAG, "Calling Camera.setParameters() from startTouchFocus()");
                applyParameters(camera, parameters);
                if (listener != null) {
                    listener.beginFocusRect(focusRect);
                }
                // Stays ADJUSTING_FOCUS until TouchFocusCallback resets it to READY.
                state = CameraState.ADJUSTING_FOCUS;
                camera.autoFocus(new TouchFocusCallback(this, focusRect));
            }

        }
    }

    @Override
    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void setPictureModel(TakePictureModel pictureMode) {
        this.pictureModel = pictureMode;
    }

    @Override
    public void takePicture(LiveEdgeQuad edgeQuad, boolean isPortrait) {
        if (state == CameraState.READY
                || state == CameraState.ADJUSTING_FOCUS) {

            ALog.dTag(TAG, "Calling Camera.getParameters() from takePicture()");
            final Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                this.edgeQuad = edgeQuad;
                if (this.edgeQuad != null && this.edgeQuad.quad != null) {
                    final Camera.Size previewSize = parameters.getPreviewSize();
                    final Camera.Size pictureSize = parameters.getPictureSize();

                    //转换quad的坐标
                    if (isPortrait) {
                        final int targetWidth;
                        final int targetHeight;

                        final int previewOrientation = params.getPreviewOrientation();
                        // True for orientations of 90 and 270, where the preview is turned a
                        // quarter turn from the picture. A 4000x3000 picture then targets
                        // 3000x4000, and the quad's corner order is rotated to match.
                        if ((previewOrientation + 90) % 180 == 0) {
                            targetWidth = pictureSize.height;
                            targetHeight = pictureSize.width;
                        } else {
                            targetWidth = pictureSize.width;
                            targetHeight = pictureSize.height;
                        }

                        this.edgeQuad.quad.transform(previewSize.width, previewSize.height, targetWidth, targetHeight, previewOrientation );
                        this.edgeQuad.quad.rotateIndex(params.getPreviewOrientation());
                    } else {
                        final int targetWidth;
                        final int targetHeight;

                        targetWidth = pictureSize.width;
                        targetHeight = pictureSize.height;

                        this.edgeQuad.quad.transform(previewSize.width, previewSize.height, targetWidth, targetHeight, 0);
                    }
                }

                // TAKEN_PHOTO blocks further captures, touch focus and surface reconfiguration
                // until PictureTakenCallback restores READY (MORE mode only) or the camera is
                // reopened.
                state = CameraState.TAKEN_PHOTO;
                ALog.dTag(TAG, "CameraPreview.takePicture() is called.");

                params.mirrored = needsTemporaryAutoFocus();
                params.cameraId = parameters.getFocusMode();

                // Focuses before the shutter when focus is AUTO or was not switched to AUTO by a
                // tap, autofocus is enabled, the device is not matched by isQuirkyDevice, and
                // focus is not STATIC.
                if ((focusType == FocusType.AUTO || !params.mirrored) && autoFocusEnabled && !isQuirkyDevice() &&
                       focusType != FocusType.STATIC ) {
                    // Shared with the callback so that a repeated focus callback cannot trigger a
                    // second shutter.
                    final AtomicBoolean fired = new AtomicBoolean();
                    camera.autoFocus(new ShutterAfterFocusCallback(this, fired));
                } else {
                    // No auto-focus support, auto focus disabled, or quirky device.
                    takePictureNow();
                }
            }
        }
    }

    /**
     * Buffers are re-registered and exposure is reapplied, because the mode affects the exposure
     * compensation.
     */
    @Override
    public void setProcessMode(PhotoProcessMode processMode) {
        this.processMode = processMode;
        refreshPreviewCallback();
        applyExposureCompensation();
    }

    @Override
    public void setFlashMode(String flashMode) {
        // When not READY, or when the mode is unsupported, the value is only stored;
        // configurePreview applies it later through configureFlashMode.
        this.flashMode = flashMode;
        if (state == CameraState.READY && flashModes.contains(flashMode)) {
            final Camera.Parameters parameters = getParameters();
            parameters.setFlashMode(flashMode);
            applyParameters(camera, parameters);
        }
    }

    @Override
    public void setContinuousFocus(boolean enabled) {
        this.autoFocusEnabled = enabled;
    }


    @Override
    public void addCallbackBuffer(byte[] b) {
        if (camera != null) {
            camera.addCallbackBuffer(b);
        }
    }

    /**
     * Returns {width, height} of the current preview; the camera must be open.
     */
    @Override
    public int[] getPreviewSize() {
        Camera.Size matchSize = camera.getParameters().getPreviewSize();
        int[] ret = new int[2];
        ret[0] = matchSize.width;
        ret[1] = matchSize.height;
        return ret;
    }

    /**
     * Unlike close, this neither stops the preview, clears the field nor changes state.
     */
    @Override
    public void release() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
        }
    }

    @Override
    public void clearPreviewCallback() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
        }
    }


    @Override
    public PhotoProcessMode getProcessMode() {
        return processMode;
    }


    /**
     * open camera if has
     */
    @Override
    public void open() {
        if (camera != null) {
            close();
        }

        try {
            camera = openCameraById(cameraId);
        } catch (Exception e) {
            listener.onCameraInitializationFailure(e.getMessage());
        } finally {
            if (null == camera) {
                state = CameraState.ERROR;
                Log.e("zc", "open error");
                return;
            }
        }

    }

    /**
     * Allocates two frame buffers of bufferSize bytes, stores them on the preview task and queues
     * them. The task is then registered as the buffered callback, which hands each buffer back
     * through addCallbackBuffer.
     */
    @Override
    public void addPreviewBuffers() {
        if (camera != null && buffers != null) {
            final Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                int size = bufferSize(parameters.getPreviewSize());
                ALog.dTag(TAG, String.format("Adding preview buffers: %d * %d bytes", 2, size));
                buffers.setBuffers(new byte[2][]);
                for (int i = 0; i < buffers.getBuffers().length; ++i) {
                    buffers.getBuffers()[i] = new byte[size];
                    camera.addCallbackBuffer(buffers.getBuffers()[i]);
                }
                camera.setPreviewCallbackWithBuffer(buffers);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Only READY and ADJUSTING_FOCUS count as ready; a null state (never opened) is not ready.
        return null != state && (state == CameraState.READY || state == CameraState.ADJUSTING_FOCUS);
    }

    @Override
    public void close() {
        if (null != camera) {
            clearPreviewCallback();
            stopPreviewSafely();
            camera.release();
            camera = null;
        }

        state = CameraState.NOT_READY;
    }

    @Override
    public int[] getPictureSize() {
        Camera.Size matchSize = camera.getParameters().getPictureSize();
        int[] ret = new int[2];
        ret[0] = matchSize.width;
        ret[1] = matchSize.height;
        return ret;

    }

    @Override
    public ScaleGestureDetector getGestureDetector() {
        return gestureDetector;
    }

    //切换camera
    @Override
    public void switchCamera () {
        close(); //close camera

        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        open();
    }

    /**
     * Reads live parameters from the camera; callers must have an open camera.
     */
    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public Context getContext() {
        return context;
    }

    public void refreshPreviewCallback() {
        clearPreviewCallback();
        addPreviewBuffers();
    }

    /**
     * Exceptions from stopPreview are ignored so the callback is still cleared and state still
     * returns to IDLE.
     */
    public void stopPreviewSafely() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
            }
            Log.i("_MK_", "Setting PreviewCallback as null");
            camera.setPreviewCallbackWithBuffer(null);
            state = CameraState.IDLE;
        }
    }

    ///////////////////// texture-view //////////////////

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture texture, final int width, final int height) {
        ALog.dTag(TAG, "onSurfaceTextureAvailable: ", width, height);
        if (null == camera) {
            open();
        }

        configurePreview(texture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture texture) {
        close();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture texture, final int width, final int height) {
        if (camera != null) {
            configurePreview(texture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture texture) {
    }
}
