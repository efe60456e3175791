/*
 * A pipeline step that gives a picture a compressed local OCR image when it has neither an
 * uploaded URL nor a local path. It fetches the cropped image file through ImageLoader, compresses
 * it with Luban into the app's ocr_img directory, and records the resulting path on the picture.
 * Pictures that already carry either value pass through unchanged.
 */
package com.norletia.img.process.intercept;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.FileDirUtils;
import com.zc.core.ImageLoader;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import top.zibin.luban.Luban;

public class CompressInterceptor implements PictureInterceptor {

  @Override public Picture process(DocumentType docType, Picture picture) throws Exception {
    if (TextUtils.isEmpty(picture.getOcrImgUrl()) && TextUtils.isEmpty(picture.getOcrImgPath())) {
      // 未上传和上传后的路径都为空，需要压缩图片
      String filePath = ImageLoader.with(AppUtil.getAppContext())
        .downloadOnly()
        .load(PictureLoadMo.create(picture, PictureLoadType.CROP))
        .submit()
        .get()
        .getAbsolutePath();

      //压缩到文件
      File file = compressToFile(docType, filePath);
      picture.setOcrImgPath(file.getAbsolutePath());
    }

    return picture;
  }

  @Override public String getName() {
    return CompressInterceptor.class.getSimpleName();
  }

  /**
   * 压缩到文件
   *
   * @param docType doc类型
   * @param path 要处理的图片
   * @return 处理的结果
   * @throws IOException 抛出的异常
   */
  @NonNull
  public File compressToFile(DocumentType docType, String path) throws IOException {
    // Luban returns the compressed files as a list, and only one file is loaded, so the first
    // element is the result. The rename listener ignores the source name, so every output gets a
    // random UUID name with a .jpeg suffix.
    return Luban.with(AppUtil.getAppContext())
      .setTargetDir(FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), "ocr_img").getAbsolutePath())
      .load(new File(path))
      .setRenameListener(filePath -> {
        return newFileName(filePath);
      })
      .get()
      .get(0);
  }

  private static String newFileName(String originalPath) {
    return UUID.randomUUID().toString() + ".jpeg";
  }
}
