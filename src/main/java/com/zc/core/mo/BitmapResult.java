package com.zc.core.mo;

import android.graphics.Bitmap;

import com.norletia.base.db.picture.Picture;

/**
 * One step's output of picture processing: the bitmap and the file it was saved to.
 */
public class BitmapResult {
  private final Picture picture;
  private Bitmap bitmap;
  private final String path;
  private final int sourceType;

  public BitmapResult(Picture picture, Bitmap bitmap, String path, int sourceType) {
    this.picture = picture;
    this.bitmap = bitmap;
    this.path = path;
    this.sourceType = sourceType;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public String getPath() {
    return path;
  }
}
