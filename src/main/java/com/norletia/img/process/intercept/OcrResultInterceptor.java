/*
 * Applies a recognition result to a picture. It can map the boxes back to the unrotated image,
 * then copies the recognized items and rotation onto the picture. When a translation came back, it
 * appends the translated and source text. Finally it sets the status to success or failure.
 * skipStatus is stored in a field that updateStatus reads, so for that call status changes are
 * dropped.
 */
package com.norletia.img.process.intercept;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.model.OCRResult;
import com.norletia.base.model.OCRResultModel;
import com.norletia.base.model.TranslationModel;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.base.util.BitmapUtils;

import org.norletia.common.util.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class OcrResultInterceptor implements ResultInterceptor {
  private static final String TAG = "OcrResultIntercept";

  boolean skipStatus = false;

  @Override public Picture intercept(DocumentType docType, Picture mPicture, RecognitionEntranceResp.RecognitionResult result, boolean skipStatus) throws Exception {
    this.skipStatus = skipStatus;
    // Runs before the copy below, so the picture receives corrected boxes and a rotation in
    // degrees. Translation and Excel documents keep their coordinates as returned.
    if (result.transform && result.originalData != null && docType != DocumentType.TRANSLATION && docType != DocumentType.EXCEL) {
      correctRotation(mPicture, result);
    }

    OCRResultModel originOcrData = result.originalData;
    if (originOcrData != null) {
      mPicture.setOcrResults(originOcrData.items);

      mPicture.setOcrRotation(originOcrData.rotation);

      if (result.transData != null) {
        // Appends to any existing list, translation first and then original, so each translated
        // call adds two entries.
        List<TranslationModel> translations = mPicture.getTranslations();
        if (translations == null) {
          translations = new ArrayList<>();
        }

        // 添加译文
        TranslationModel cur = new TranslationModel(result.to, result.transData.items);
        translations.add(cur);

        // 添加原文
        TranslationModel original = new TranslationModel(result.from, originOcrData.items);
        translations.add(original);

        mPicture.setTranslations(translations);
      }
      updateStatus(mPicture, PictureStatus.SUCCESS);
    } else {
      updateStatus(mPicture, PictureStatus.FAIL);
    }
    Logger.logDebug(TAG, "onIntercept: ", originOcrData);
    return mPicture;
  }

  public void updateStatus(Picture picture, PictureStatus status) {
    if (!skipStatus) {
      picture.setOcrStatus(status);
    }
  }

  /**
   * 识别后的图像是旋转后的图像, 需要矫正
   */
  private void correctRotation(Picture mPicture, RecognitionEntranceResp.RecognitionResult result) {
    // Maps the rotation code to degrees: 1 becomes 270, 2 becomes 180, and 3 becomes 90; 0 and any
    // other value become 0.
    switch (result.originalData.getRotation()) {
      default:
      case 0:
        result.originalData.setRotation(0);
        break;
      case 1:
        result.originalData.setRotation(270);
        break;
      case 2:
        result.originalData.setRotation(180);
        break;
      case 3:
        result.originalData.setRotation(90);
        break;
    }
    BitmapFactory.Options bmpInfo = BitmapUtils.readImageOptions(mPicture.getOcrImgPath());

    Matrix matrix = new Matrix();
    // Rotating by 360 minus the stored degrees about the image centre undoes the rotation; for
    // example, 270 gives 90, and 0 gives 360, a full turn that changes nothing.
    float degrees = 360 - result.originalData.getRotation();
    matrix.postRotate(degrees, bmpInfo.outWidth / 2.0F, bmpInfo.outHeight / 2.0F);
    List<OCRResult> items = result.originalData.getItems();

    if (items != null) {
      for (OCRResult item : items) {
        RectF rectF = new RectF(item.x, item.y, item.x + item.w, item.y + item.h);
        matrix.mapRect(rectF);

        item.h = (int) rectF.height();
        item.w = (int) rectF.width();
        // A quarter turn swaps width and height, so x and y are shifted by half the height-width
        // gap, using integer division. Example: a 10x20 box at 0,0 in an image 100 wide and 200
        // high maps to x 180, y 0, w 20, h 10.
        if (degrees == 90 || degrees == 270) {
          item.x = (int) (rectF.left + (bmpInfo.outHeight - bmpInfo.outWidth) / 2);
          item.y = (int) (rectF.top - (bmpInfo.outHeight - bmpInfo.outWidth) / 2);
        } else {
          item.x = (int) rectF.left;
          item.y = (int) rectF.top;
        }
      }
    }
  }
}
