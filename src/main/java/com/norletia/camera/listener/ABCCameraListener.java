/*
 * Implemented by CameraFragment, which turns each onTakeSuccess into a stored Picture and reports
 * both open and shot failures through its host's onTakeFail.
 */
package com.norletia.camera.listener;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.norletia.camera.photoprocess.CroppingQuad;

/**
 * Events of ABCCameraView for the screen that hosts it.
 */
public interface ABCCameraListener {
    void onPreviewSizeChange(int width, int height);

    void onCameraViewTouchEvent(MotionEvent event);

    void onStartPreviewSuccess();

    void openCameraFail(String msg);

    void onTakeSuccess(String orgPath, Bitmap cropBitmap, CroppingQuad croppingQuad);

    void onTakeFail();
}
