package com.norletia.base.resp;

import com.norletia.base.BaseResponse;
import com.norletia.base.model.OCRResultModel;

/**
 * One recognition: the text found in the picture and, for a translation, the translated text.
 */
public class RecognitionEntranceResp extends BaseResponse {

    public RecognitionResult data;

    public static class RecognitionResult {
        public OCRResultModel originalData;
        public OCRResultModel transData;
        /** true when the boxes were found on a rotated copy of the picture */
        public boolean transform;
        public String from;
        public String to;
        public String deviceId;
        public String imageUrl;
    }
}
