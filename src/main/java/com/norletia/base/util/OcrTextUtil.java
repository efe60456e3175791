/*
 * Concatenates the text of OCR results in list order into one string. When ListUtil.isNotEmpty is
 * false, the result is an empty string.
 */
package com.norletia.base.util;

import com.norletia.base.model.OCRResult;

import java.util.List;

public class OcrTextUtil {

    public static String joinOcrText(List<OCRResult> ocrResults) {
        StringBuffer content = new StringBuffer();
        if (ListUtil.isNotEmpty(ocrResults)) {
            for (OCRResult ocrResult : ocrResults) {
                content.append(ocrResult.text);
            }
        }
        return content.toString();
    }

    public static String joinOcrLines(List<OCRResult> ocrResults) {
        StringBuffer content = new StringBuffer();
        if (ListUtil.isNotEmpty(ocrResults)) {
            for (int i = 0; i < ocrResults.size(); i++) {
                content.append(ocrResults.get(i).text);
                // A newline goes between items but not after the last, so texts a and b give a\nb,
                // while joinOcrText gives ab.
                if (i != ocrResults.size() - 1) {
                    content.append("\n");
                }
            }
        }
        return content.toString();
    }
}
