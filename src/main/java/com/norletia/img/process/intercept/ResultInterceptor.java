/*
 * Contract for a step that writes one recognition result onto a picture and returns it, optionally
 * leaving its status unchanged.
 */
package com.norletia.img.process.intercept;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.resp.RecognitionEntranceResp;

public interface ResultInterceptor {
  Picture intercept(DocumentType docType, Picture picture, RecognitionEntranceResp.RecognitionResult responseD, boolean skipStatus)
    throws Exception;
}
