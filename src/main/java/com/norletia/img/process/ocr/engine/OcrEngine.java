/*
 * Contract for obtaining a recognition result for a picture: recognize takes document type, OCR
 * type and session id, while recognizeSilently needs only the document type.
 */
package com.norletia.img.process.ocr.engine;

import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.resp.RecognitionEntranceResp;

public interface OcrEngine {

    RecognitionEntranceResp.RecognitionResult recognize(DocumentType type, OCRType ocrType, Picture picture, String sessionId) throws Exception;

    RecognitionEntranceResp.RecognitionResult recognizeSilently(DocumentType type, Picture picture) throws Exception;
}
