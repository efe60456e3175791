package com.zc.core.glide.picture;

import com.norletia.base.db.picture.Picture;

/**
 * Glide model: a picture and the kind of image to load for it.
 */
public class PictureLoadMo {
  private final Picture picture;
  private final PictureLoadType pictureLoadType;

  private PictureLoadMo(Picture picture, PictureLoadType pictureLoadType) {
    this.picture = picture;
    this.pictureLoadType = pictureLoadType;
  }

  public static PictureLoadMo create(Picture picture, PictureLoadType pictureLoadType) {
    return new PictureLoadMo(picture, pictureLoadType);
  }

  public Picture getPicture() {
    return picture;
  }

  public PictureLoadType getPictureLoadType() {
    return pictureLoadType;
  }

}
