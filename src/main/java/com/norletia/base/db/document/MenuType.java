/*
 * Enumerates menu entries, each with an integer code and a tab position, and provides static
 * lookups by either value. Each entry maps back to the DocumentType it creates and to the OCRType
 * that recognition should use. The OCR choice depends on UserSettings.isAutoCropEnabled at call
 * time.
 */
package com.norletia.base.db.document;

import com.norletia.base.config.UserSettings;

import java.util.HashMap;
import java.util.Map;

public enum MenuType {
    TRANSLATION(0, 0), PICTURE_LITERACY(1, 1), FILE_SCAN(2, 2), CREDENTIALS_SCAN(3, 4), CHINESE_HANDWRITING_RECOGNITION(4,6), ENGLISH_PRINT_RECOGNITION(5,8),ENGLISH_HANDWRITING_RECOGNITION(6,7),
    TABLE_SCAN(7, 9), DOC_CONVERSION(8, 2), SCAN_SINGLE(9, 2), TYPE_SCAN_MUTIL(10,3),SCAN_BUSINESSCARD(11,5);

    private static Map<Integer, MenuType> map = new HashMap<>();
    /**
     * Tab positions are not unique: FILE_SCAN, DOC_CONVERSION and SCAN_SINGLE all use 2. Because
     * later puts overwrite earlier ones in values() order, tab 2 resolves to SCAN_SINGLE.
     * Positions 0 to 9 are all covered.
     */
    private static Map<Integer, MenuType> tab = new HashMap<>();

    static {
        MenuType[] menuTypes = values();
        for (MenuType menuType : menuTypes) {
            map.put(menuType.value, menuType);
            tab.put(menuType.tabPosition, menuType);
        }
    }

    /**
     * Returns null for any position outside 0 to 9.
     */
    public static MenuType tabOf(int tabPsition) {
        return tab.get(Integer.valueOf(tabPsition));
    }


    int value;
    int tabPosition;

    public int getTabPosition() {
        return tabPosition;
    }

    MenuType(int i, int tab) {
        this.value = i;
        this.tabPosition = tab;
    }

    /**
     * Unlike DocumentType.valueOf(int), this returns null for an unknown code.
     */
    public static MenuType valueOf(int value) {
        return map.get(Integer.valueOf(value));
    }

    /**
     * CREDENTIALS_SCAN is shared by several DocumentTypes and yields null, so callers must handle
     * null. FILE_SCAN, DOC_CONVERSION, SCAN_SINGLE and TYPE_SCAN_MUTIL all map to SCANNER_TYPE.
     */
    public DocumentType getDocumentType() {
        switch (this) {
            case PICTURE_LITERACY:
                return DocumentType.OCR_TYPE;
            case TABLE_SCAN:
                return DocumentType.EXCEL;
            case CREDENTIALS_SCAN:
                return null;
            case TRANSLATION:
                return DocumentType.TRANSLATION;
            case SCAN_BUSINESSCARD:
                return DocumentType.BUSINESS_CARD;
            case CHINESE_HANDWRITING_RECOGNITION:
                return DocumentType.CH_HANDWRITTEN;
            case ENGLISH_HANDWRITING_RECOGNITION:
                return DocumentType.EN_Handwritten;
            case ENGLISH_PRINT_RECOGNITION:
                return DocumentType.EN_Printed;
            case SCAN_SINGLE:
            case TYPE_SCAN_MUTIL:
            case DOC_CONVERSION:
            case FILE_SCAN:
            default:
                return DocumentType.SCANNER_TYPE;
        }
    }


    /**
     * Auto-crop selects the poly variants only for Chinese handwriting and the default branch; the
     * English types ignore it. For example, PICTURE_LITERACY with auto-crop on gives
     * NORMAL_ACCURATEPOLY, and with it off gives NORMAL.
     */
    public OCRType getOCRType() {
        boolean isPrecise = UserSettings.isAutoCropEnabled();
        switch (this) {
            case CHINESE_HANDWRITING_RECOGNITION:
                if (isPrecise) {
                    return OCRType.ZH_HANDWRITTEN_ACCURATEPOLY;
                } else {
                    return OCRType.ZH_HANDWRITTEN;
                }
            case ENGLISH_HANDWRITING_RECOGNITION:
                return OCRType.EN_HANDWRITTEN;

            case ENGLISH_PRINT_RECOGNITION:
                return OCRType.EN_PRINTED;
            default:
                if (isPrecise) {
                    return OCRType.NORMAL_ACCURATEPOLY;
                } else {
                    return OCRType.NORMAL;
                }
        }
    }
}
