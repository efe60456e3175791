/*
 * Uploads the picture's local OCR image through OSManager and stores the returned URL, reading the
 * path that CompressInterceptor sets. Pictures that already hold a URL pass through without
 * another upload.
 */
package com.norletia.img.process.intercept;

import android.text.TextUtils;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.storage.OSManager;

public class UploadInterceptor implements PictureInterceptor {
  @Override public Picture process(DocumentType docType, Picture picture) throws Exception {
    if (TextUtils.isEmpty(picture.getOcrImgUrl())) {
      picture.setOcrImgUrl(OSManager.getInstance().uploadSync(picture.getOcrImgPath()));
    }
    return picture;
  }

  @Override public String getName() {
    return UploadInterceptor.class.getSimpleName();
  }
}
