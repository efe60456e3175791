package com.norletia.camera.photoprocess;

import android.graphics.Bitmap;

/**
 * Output of PhotoProcessTask: the saved original, the cropped bitmap and the quad it was cut by.
 */
public class ProcessResult {
    public String orgPath;
    public Bitmap cropBitmap;
    public CroppingQuad croppingQuad;
    public float[] croppingCurve;
    public int width;
    public int height;
}
