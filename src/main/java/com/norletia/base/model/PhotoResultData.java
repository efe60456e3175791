package com.norletia.base.model;

/**
 * A taken photo's result; cropPath is the saved cropped image.
 */
public class PhotoResultData {

    public String cropPath;
}
