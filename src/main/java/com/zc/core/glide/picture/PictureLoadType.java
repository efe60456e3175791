package com.zc.core.glide.picture;

/**
 * Which image of a picture a Glide request loads.
 */
public enum PictureLoadType {
  ORG, CROP, PREVIEW, OCR, PREVIEW_THUMBNAIL
}
