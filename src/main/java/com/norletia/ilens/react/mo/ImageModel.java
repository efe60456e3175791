package com.norletia.ilens.react.mo;

import java.util.List;

/**
 * The album picker's answer to a request code, posted on the EventBus.
 */
public class ImageModel {

    public int code;
    public boolean isCancel;
    public List<String> imagePaths;

    public ImageModel(int code, boolean isCancel, List<String> imagePaths) {
        this.code = code;
        this.isCancel = isCancel;
        this.imagePaths = imagePaths;
    }
}
