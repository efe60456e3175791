package com.norletia.img.process.intercept;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;

/**
 * A step applied to a picture; getName labels it in the OcrEventLogger log.
 */
public interface PictureInterceptor {
  /**
   * ocr拦截图片处理
   *
   * @param docType doc类型
   * @param picture 要处理的图片
   * @return 处理的结果
   * @throws Exception 抛出的异常
   */
  Picture process(DocumentType docType, Picture picture) throws Exception;

  /**
   * 获取名称
   */
  String getName();
}
