/*
 * Page-size choices for PDF output, each with an integer code; a static map built at class load
 * turns stored codes back into constants, falling back to A4, and two switches map each constant
 * to its display string resources.
 */
package com.norletia.base.model;

import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

/**
 * pdf类型
 */
public enum PdfSizeType {
    ORG(0),
    A4(1),
    LETTER(2),
    LAW(3),
    BUSINESS_CARD(4),
    A3(5),
    A5(6);

    int value;
    PdfSizeType(int val){
        this.value = val;
    }

    public int getValue(){
        return value;
    }

    /**
     * Filled by the static block below once every constant exists; the codes are unique, so no
     * entry overwrites another.
     */
    private static Map<Integer, PdfSizeType> map = new HashMap<>();
    static
    {
        for (PdfSizeType eum : PdfSizeType.values())
        {
            map.put(eum.value, eum);
        }
    }

    /**
     * Overloads the built-in values() with a code lookup: values(3) gives LAW, while an unknown
     * code such as 9 gives A4 instead of null.
     */
    public static PdfSizeType values(int i) {
        PdfSizeType pdfSizeType = map.get(i);
        if(pdfSizeType == null){
            return PdfSizeType.A4;
        }
        return pdfSizeType;
    }

    @StringRes
    public int getName(){
        switch (this){
            case ORG:
                return R.string.PDFName_ORG;
            case A4:
                return R.string.PDFName_A4;
            case LETTER:
                return R.string.PDFName_LETTER;
            case LAW:
                return R.string.PDFName_LAW;
            case BUSINESS_CARD:
                return R.string.PDFName_Busniess_card;
            case A3:
                return R.string.PDFName_A3;
            case A5:
                return R.string.PDFName_A5;
        }
        // Reached by no constant, since each has a case; Java needs a return after the switch.
        return R.string.PDFName_A4;
    }
    @StringRes
    public int getSizeName(){
        switch (this){
            case ORG:
                return R.string.PDFSize_ORG;
            case A4:
                return R.string.PDFSize_A4;
            case LETTER:
                return R.string.PDFSize_LETTER;
            case LAW:
                return R.string.PDFSize_LAW;
            case BUSINESS_CARD:
                return R.string.PDFSize_Busniess_card;
            case A3:
                return R.string.PDFSize_A3;
            case A5:
                return R.string.PDFSize_A5;
        }
        // Reached by no constant either, for the same reason as in getName.
        return R.string.PDFSize_A4;
    }
}
