/*
 * Plain holder tying an image path to its cropping quad and a label.
 */
package com.norletia.base.model;

import com.norletia.camera.photoprocess.CroppingQuad;

public class CropData {
    public String path;
    public CroppingQuad quad;
    public String label;
}
