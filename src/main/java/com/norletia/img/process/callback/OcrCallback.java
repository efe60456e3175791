/*
 * Hooks for one picture's recognition run: start, end and failure of the whole call, each
 * interceptor step, and each OCR engine pass; Factory builds one callback per picture, given a
 * silent flag.
 */
package com.norletia.img.process.callback;

import com.norletia.base.db.picture.Picture;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.img.process.intercept.PictureInterceptor;
import com.norletia.img.process.ocr.engine.OcrEngine;

public interface OcrCallback {
  void onCallEnd(Picture picture);

  void onInterceptStart(Picture picture, PictureInterceptor scheduler);

  void onInterceptEnd(Picture picture, PictureInterceptor scheduler);

  void onCallStart(Picture picture);

  void onCallFail(Picture picture, Throwable th);

  void onOcrEngineStart(OcrEngine engine, Picture picture);

  void onOcrEngineEnd(OcrEngine engine, RecognitionEntranceResp.RecognitionResult result);


  interface Factory {
    OcrCallback create(Picture picture, boolean isSilent);
  }
}
