package com.norletia.camera.photoprocess;

import android.graphics.Bitmap;

/**
 * Input of PhotoProcessTask. Either data (an encoded photo) or bitmap is set.
 */
public class ProcessParam {
    public PhotoProcessMode photoProcessMode;
    public byte[] data;
    public Bitmap bitmap;
    public int rotation;
    public boolean isAutoCrop;
    public CroppingQuad baseQuad;
    public CroppingQuad croppingQuad;
    public float[] croppingCurve;
}
