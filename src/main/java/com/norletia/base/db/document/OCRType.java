/*
 * Enumerates recognition modes, each holding a persisted code, a path string, a precision flag and
 * the DocumentType it belongs to. A static block indexes the modes by code and by document type.
 * getDefault chooses between the two general modes from the auto-crop setting, and getText reads
 * display labels from the ocr_list string array by fixed index.
 */
package com.norletia.base.db.document;

import com.norletia.base.ValueCodec;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.R;
import com.norletia.base.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public enum OCRType implements ValueCodec<OCRType> {
    NORMAL(0, "accurateRect", false, DocumentType.OCR_TYPE),
    EN_HANDWRITTEN(1, "latinHandwrttenRect", false, DocumentType.EN_Handwritten),
    EN_PRINTED(2, "latinPrintedRect", false, DocumentType.EN_Printed),
    ZH_HANDWRITTEN(3, "zhHandwrittenRect", false, DocumentType.CH_HANDWRITTEN),
    ZH_HANDWRITTEN_ACCURATEPOLY(4, "zhHandwrittenPoly", true, DocumentType.CH_HANDWRITTEN),
    NORMAL_ACCURATEPOLY(5, "accuratePoly", true, DocumentType.OCR_TYPE),
    ;
    private static Map<Integer, OCRType> map = new HashMap<>();
    /**
     * Two modes share CH_HANDWRITTEN and two share OCR_TYPE. Later puts overwrite earlier ones, so
     * those keys hold ZH_HANDWRITTEN_ACCURATEPOLY and NORMAL_ACCURATEPOLY.
     */
    private static Map<DocumentType, OCRType> documentTypeOCRTypeHashMap = new HashMap<>();

    static {
        OCRType[] values = values();
        for (OCRType ocrType : values) {
            map.put(ocrType.value, ocrType);
            documentTypeOCRTypeHashMap.put(ocrType.documentType, ocrType);
        }
    }

    int value;
    String path;
    boolean isPrecision;
    DocumentType documentType;

    /**
     * Returns null for an unknown code.
     */
    public static OCRType valueOf(int type) {
        return map.get(Integer.valueOf(type));
    }


    /**
     * Does not use the receiver's own fields. It is true only for OCR_TYPE, EN_Handwritten,
     * EN_Printed and CH_HANDWRITTEN.
     */
    public boolean isChangeDocumentType(DocumentType documentType) {
        return documentTypeOCRTypeHashMap.containsKey(documentType);
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    OCRType(int value, String path, boolean hasRect, DocumentType documentType) {
        this.value = value;
        this.path = path;
        this.isPrecision = hasRect;
        this.documentType = documentType;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The array must hold at least six entries, and its order differs from the codes. For example,
     * NORMAL_ACCURATEPOLY has code 5 but reads index 1, while ZH_HANDWRITTEN_ACCURATEPOLY has code
     * 4 but reads index 5.
     */
    public String getText() {
        String[] arrays = AppUtil.getAppContext().getResources().getStringArray(R.array.ocr_list);
        switch (this) {
            case NORMAL:
                return arrays[0];
            case NORMAL_ACCURATEPOLY:
                return arrays[1];
            case EN_PRINTED:
                return arrays[2];
            case EN_HANDWRITTEN:
                return arrays[3];
            case ZH_HANDWRITTEN:
                return arrays[4];
            case ZH_HANDWRITTEN_ACCURATEPOLY:
                return arrays[5];
            default:
                return arrays[0];
        }
    }


    /**
     * Consults the same setting as the default branch of MenuType.getOCRType, so both return the
     * same mode.
     */
    public static OCRType getDefault() {
        if (UserSettings.isAutoCropEnabled()) {
            return NORMAL_ACCURATEPOLY;
        }
        return NORMAL;
    }

    public boolean isPrecision() {
        return isPrecision;
    }


    public String getPath() {
        return path;
    }

    @Override
    public Integer serialize() {
        return value;
    }

    /**
     * Delegates to valueOf(int), so an unknown code returns null rather than a fallback.
     */
    @Override
    public OCRType deserialize(Integer integer) {
        return valueOf(integer.intValue());
    }
}
