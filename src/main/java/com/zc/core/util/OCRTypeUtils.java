/*
 * Builds the fixed list of rows for the OCR type picker, each with a localised title, the
 * OCRType's int value and an icon.
 */
package com.zc.core.util;

import android.content.Context;
import android.graphics.drawable.Icon;

import com.norletia.base.db.document.OCRType;
import com.zc.core.R;
import com.zc.core.window.data.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the OCR type picker: one per recognition type the user can choose, carrying the OCRType value and
 * an icon.
 */
public class OCRTypeUtils {

    /**
     * Four rows in this order: NORMAL, EN_PRINTED, EN_HANDWRITTEN, ZH_HANDWRITTEN. All of them
     * share one icon, so only the title and the value tell them apart.
     */
    public static List<ListItem> getOcrDialogItems(Context context) {
        List<ListItem> items = new ArrayList<>();
        items.add(item(context, R.string.ocr_type_normal, OCRType.NORMAL, R.drawable.ic_social_type_ocr_celerity));
        items.add(item(context, R.string.ocr_type_en_printed, OCRType.EN_PRINTED, R.drawable.ic_social_type_ocr_celerity));
        items.add(item(context, R.string.ocr_type_en_handwritten, OCRType.EN_HANDWRITTEN, R.drawable.ic_social_type_ocr_celerity));
        items.add(item(context, R.string.ocr_type_zh_handwritten, OCRType.ZH_HANDWRITTEN, R.drawable.ic_social_type_ocr_celerity));
        return items;
    }

    /**
     * Uses ListItem's value-and-icon constructor, so the row's id stays 0 and the chosen type has
     * to be read with getValue().
     */
    private static ListItem item(Context context, int titleRes, OCRType type, int iconRes) {
        return new ListItem(context.getString(titleRes), type.getValue(), Icon.createWithResource(context, iconRes));
    }
}
