/*
 * Turns a picture load request into a Glide disk cache key. updateDiskCacheKey picks a key string
 * by the request's load type, appends VERSION and feeds the bytes to the digest. The private
 * builders nest: crop and thumbnail keys start from the original key and then add the cropping
 * quad or id, a process mode and the rotation. Editing any of these therefore yields a new cache
 * entry.
 */
package com.zc.core.glide.picture;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norletia.base.db.picture.Picture;
import com.norletia.camera.photoprocess.PhotoProcessMode;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 缓存key, 由图片地址或图片的id + 编辑信息组成
 */
public class PictureCacheKey implements Key {
  private static final String LOG_TAG = "glidePic";
  /** 版本号, 追加在 key 末尾 */
  public static final String VERSION = "1.0";

  private final PictureLoadMo loadModel;
  StringBuilder keyBuilder = new StringBuilder();

  public PictureCacheKey(PictureLoadMo loadModel) {
    this.loadModel = loadModel;
  }

  @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    try {
      // The builder is a field shared by all calls, so it must be cleared first; otherwise a
      // second call would append to the previous key.
      keyBuilder.setLength(0);
      Picture picture = loadModel.getPicture();
      switch (loadModel.getPictureLoadType()) {
        case CROP:
          keyBuilder.append(buildCropKey(picture));
          break;
        case PREVIEW_THUMBNAIL:
          keyBuilder.append(buildPreviewThumbnailKey(picture));
          break;
        case ORG:
          keyBuilder.append(buildOrgKey(picture));

          break;
        case PREVIEW:
        case OCR:
          // Preview and OCR prefer the OCR image path, then a non-null OCR URL, then the crop key.
          // An empty but non-null URL still wins over the crop key.
          if (!TextUtils.isEmpty(picture.getOcrImgPath())) {
            keyBuilder.append(picture.getOcrImgPath());
          } else if (picture.getOcrImgUrl() != null) {
            keyBuilder.append(picture.getOcrImgUrl());
          } else {
            keyBuilder.append(buildCropKey(picture));
          }
          break;
      }

      // When every source was empty a random UUID is used, so the digest differs on each call and
      // such a load never reuses a disk entry.
      if (TextUtils.isEmpty(keyBuilder.toString())) {
        keyBuilder.append(UUID.randomUUID().toString());
      }
      keyBuilder.append(VERSION);
      byte[] bytes = keyBuilder.toString().getBytes();
      messageDigest.update(bytes, 0, bytes.length);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      throw new RuntimeException(throwable);
    }
  }

  private String buildPreviewThumbnailKey(Picture picture) throws Exception {
    // Example: path /a.jpg, no quad, id 5 and rotation 90 give /a.jpg5, then the NOFILTER
    // constant's text, then 90. The picture's own process mode is left out.
    return buildOrgKey(picture) + (picture.getCroppingQuad() != null ? picture.getCroppingQuad().toString() : picture.getId().toString())
        + PhotoProcessMode.NOFILTER
        + picture.getImageRotation();
  }

  private String buildCropKey(Picture picture) throws Exception {
    if (!TextUtils.isEmpty(picture.getCropImgPath())) {
      // With a saved crop image, only its path and the mode value count, joined by &. For example,
      // /c.jpg with mode value 2 gives /c.jpg&2.
      return picture.getCropImgPath() + "&" + picture.getProcessMode().getValue();
    } else {
      return buildOrgKey(picture) + (picture.getCroppingQuad() != null ? picture.getCroppingQuad().toString() : picture.getId().toString())
          + picture.getProcessMode().getValue()
          + picture.getImageRotation();
    }

  }

  private String buildOrgKey(Picture picture) throws Exception {
    //原图片路径为key 的一部分
    String orgImgPath = picture.getOrgImgPath();
    if (TextUtils.isEmpty(orgImgPath)) {
      orgImgPath = String.valueOf(picture.getId());
    }
    return orgImgPath;
  }
}
