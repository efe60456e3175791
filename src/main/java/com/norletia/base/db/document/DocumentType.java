/*
 * Enumerates document kinds, each carrying an integer code used for persistence through ValueCodec
 * and a MenuType that links it to a menu entry. A static map built from values() resolves codes
 * back to constants, and unknown codes fall back to SCANNER_TYPE. The enum also supplies resource
 * ids for titles, tag labels and cover icons, plus an export format for the conversion types. CARD
 * and CONVERT have negative codes and act as groups, and AppSettings decides which types belong to
 * each group.
 */
package com.norletia.base.db.document;

import android.content.Context;

import com.norletia.base.ValueCodec;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.R;
import com.norletia.base.util.AppSettings;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum DocumentType implements ValueCodec<DocumentType> {
    CARD(-1, MenuType.CREDENTIALS_SCAN),//证件合集
    CONVERT(-2, MenuType.SCAN_SINGLE),//文件转换合集
    ALL(0, MenuType.SCAN_SINGLE),
    OCR_TYPE(1, MenuType.PICTURE_LITERACY),
    SCANNER_TYPE(2, MenuType.SCAN_SINGLE),
    EXCEL(3, MenuType.TABLE_SCAN),
    ID_CARD(4, MenuType.CREDENTIALS_SCAN),
    TRANSLATION(5, MenuType.TRANSLATION),
    ACCOUNT_BOOK(6, MenuType.CREDENTIALS_SCAN),
    PASSPORT(7, MenuType.CREDENTIALS_SCAN),
    A4_FILE(8, MenuType.CREDENTIALS_SCAN),
    DRIVER_LICENSE(9, MenuType.CREDENTIALS_SCAN),
    BUSINESS_LICENSE(10, MenuType.CREDENTIALS_SCAN),
    CORRECTION(11, MenuType.SCAN_SINGLE),
    IMG_TO_WORD(12, MenuType.SCAN_SINGLE),
    IMG_TO_PDF(13, MenuType.SCAN_SINGLE),
    PDF_TO_WORD(14, MenuType.SCAN_SINGLE),
    EN_Handwritten(15, MenuType.ENGLISH_HANDWRITING_RECOGNITION),
    EN_Printed(16, MenuType.ENGLISH_PRINT_RECOGNITION),
    BANK_CARD(17, MenuType.CREDENTIALS_SCAN),
    POC(18, MenuType.CREDENTIALS_SCAN),
    PDF(19, MenuType.SCAN_SINGLE),
    NOTE(20, MenuType.SCAN_SINGLE),
    CH_HANDWRITTEN(21, MenuType.CHINESE_HANDWRITING_RECOGNITION),
    BUSINESS_CARD(22, MenuType.SCAN_BUSINESSCARD),
    ;
    /**
     * Filled once in the static block. Every code from -2 to 22 is distinct, so each key maps to
     * exactly one constant.
     */
    private static Map<Integer, DocumentType> map = new HashMap<>();

    static {
        DocumentType[] documentTypes = values();
        for (DocumentType documentType : documentTypes) {
            map.put(documentType.value, documentType);
        }
    }

    /**
     * The persisted code. Changing it would make stored documents resolve to a different type.
     */
    int value;
    MenuType menuType;

    DocumentType(int i, MenuType menuType) {
        this.value = i;
        this.menuType = menuType;
    }

    //单张扫描类型且imageList非空时，返回多张的type
    public MenuType getMenuType(List<Picture> imageList) {
        // For example, SCANNER_TYPE with two pictures gives TYPE_SCAN_MUTIL, while with a null or
        // empty list it gives SCAN_SINGLE. A type whose menu entry is not SCAN_SINGLE returns that
        // entry unchanged.
        if (menuType == MenuType.SCAN_SINGLE && imageList != null && imageList.size() > 0) {
            return MenuType.TYPE_SCAN_MUTIL;
        }
        return menuType;
    }

    /**
     * Overloads the generated valueOf(String) and never returns null. For example, valueOf(19)
     * gives PDF and valueOf(99) gives SCANNER_TYPE.
     */
    public static DocumentType valueOf(int type) {
        DocumentType documentType = map.get(Integer.valueOf(type));
        if (documentType == null) {
            return SCANNER_TYPE;
        }
        return documentType;
    }

    /**
     * Both formatters format the same millisecond value, so the day and time parts always agree.
     * For example, an ID_CARD title made at 2:05:09 pm reads "<id_card string>-yyyyMMdd-140509",
     * with the date digits filled in. Formatting uses the default locale and time zone.
     */
    public static String getDocumentTitle(Context context, DocumentType documentType) {
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        String day = sdf1.format(date);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
        String time = sdf2.format(date);
        return context.getString(documentType.getTitleRes()) + "-" + day + "-" + time;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * ALL, CARD, CONVERT, CORRECTION, NOTE, EN_Handwritten, EN_Printed and CH_HANDWRITTEN have no
     * case of their own and fall back to the single-scan title.
     */
    public int getTitleRes() {
        switch (this) {
            case SCANNER_TYPE:
                return R.string.scanner_type_single;
            case OCR_TYPE:
                return R.string.ocr_title;
            case TRANSLATION:
                return R.string.translation;
            case EXCEL:
                return R.string.excel_title;
            case ID_CARD:
                return R.string.id_card;
            case ACCOUNT_BOOK:
                return R.string.account_book_title;
            case PASSPORT:
                return R.string.passport_title;
            case A4_FILE:
                return R.string.a4_title;
            case DRIVER_LICENSE:
                return R.string.driver_license_title;
            case BUSINESS_LICENSE:
                return R.string.business_license_title;
            case BANK_CARD:
                return R.string.bank_card;
            case POC:
                return R.string.deed;
            case PDF: // 文档转换...
            case IMG_TO_PDF:
            case IMG_TO_WORD:
            case PDF_TO_WORD:
                return R.string.document_convert;
            case BUSINESS_CARD:
                return R.string.business_card;
            default:
                return R.string.scanner_type_single;
        }
    }

    /**
     * Only the two group constants can answer true. Any other receiver returns false, even when
     * passed itself.
     */
    public boolean contain(DocumentType documentType) {
        if (this == CARD) {
            return AppSettings.isCredentialsScan(documentType);
        } else if (this == CONVERT) {
            return AppSettings.isConvertType(documentType);
        }
        return false;
    }

    /**
     * The group constants share a label with their members, so a group tag and its members display
     * the same text. Types not listed, such as NOTE, PDF, BANK_CARD, POC, BUSINESS_CARD and the
     * handwriting and print types, fall to the ocr label.
     */
    public int tagNameRes() {
        switch (this) {
            case ALL:
                return R.string.label_all;
            case SCANNER_TYPE:
                return R.string.scanner;
            case OCR_TYPE:
                return R.string.ocr;
            case TRANSLATION:
                return R.string.translation;
            case EXCEL:
                return R.string.excel;
            case ID_CARD:
            case ACCOUNT_BOOK:
            case PASSPORT:
            case A4_FILE:
            case DRIVER_LICENSE:
            case BUSINESS_LICENSE:
            case CARD:
                return R.string.card;
            case CORRECTION:
            case IMG_TO_WORD:
            case IMG_TO_PDF:
            case PDF_TO_WORD:
            case CONVERT:
                return R.string.document_convert;
            default:
                return R.string.ocr;
        }
    }

    /**
     * Only IMG_TO_WORD and PDF_TO_WORD give DOCX; every other type, including non-conversion
     * types, gives PDF.
     */
    public ExportModel getConvertExportModel() {
        switch (this) {
            case IMG_TO_WORD:
                return ExportModel.DOCX;
            case IMG_TO_PDF:
                return ExportModel.PDF;
            case PDF_TO_WORD:
                return ExportModel.DOCX;
            default:
                return ExportModel.PDF;
        }
    }

    /**
     * The Word icon is used for the two to-Word types; every other type gets the PDF icon.
     */
    public int getCoverIcon() {
        switch (this) {
            case IMG_TO_WORD:
            case PDF_TO_WORD:
                return R.drawable.ic_word;
            case IMG_TO_PDF:
                return R.drawable.ic_pdf;
            default:
                return R.drawable.ic_pdf;
        }
    }

    /**
     * False exactly for the types that AppSettings.isConvertType accepts.
     */
    public boolean canOCR() {
        return !AppSettings.isConvertType(this);
    }

    @Override
    public Integer serialize() {
        return value;
    }

    /**
     * Ignores the receiver and goes through valueOf(int), so unknown codes become SCANNER_TYPE. A
     * null Integer throws on intValue.
     */
    @Override
    public DocumentType deserialize(Integer integer) {
        return valueOf(integer.intValue());
    }
}
