/*
 * Defines the camera operations a screen drives: focus, capture, flash and process mode, buffer
 * handling, and opening, closing or switching cameras. It also receives the TextureView's
 * surface-texture events, which let an implementation start and stop its preview as the view's
 * surface appears, changes size or goes away.
 */
package com.norletia.camera.camera;

import android.graphics.Rect;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import com.norletia.camera.photoprocess.LiveEdgeQuad;
import com.norletia.camera.photoprocess.PhotoProcessMode;

/**
 * 相机控制接口
 */
public interface CameraController extends TextureView.SurfaceTextureListener {


    void startTouchFocus(int viewX, int viewY, Rect viewSize, int focusSizeWH);


    void setTextureView(TextureView textureView);


    void setPictureModel(TakePictureModel pictureMode);

    void takePicture(LiveEdgeQuad edgeQuad, boolean isPortrait);

    void setProcessMode(PhotoProcessMode mode);

    void setFlashMode(String mode);

    void setContinuousFocus(boolean enabled);

    void addCallbackBuffer(final byte[] b);

    int[] getPreviewSize();

    void release();

    void clearPreviewCallback();

    PhotoProcessMode getProcessMode();

    void open();

    void addPreviewBuffers();

    boolean isReady();

    void close();

    int[] getPictureSize();

    ScaleGestureDetector getGestureDetector();

    void switchCamera();
}
