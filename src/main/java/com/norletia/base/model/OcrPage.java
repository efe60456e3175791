/*
 * Holds one page of OCR results and its index among pageCount pages; TextBlock pairs text with
 * edge coordinates.
 */
package com.norletia.base.model;

import java.util.List;

public class OcrPage {
    public int pageCount;
    public int pageIndex;
    public List<OCRResult> results;


    static public class TextBlock {
        public int left;
        public int right;
        public int bottom;
        public int top;
        public String text;
    }
}
