/*
 * Fixed menu model: a static list, filled once at class load, of icon-and-document-type entries
 * kept in display order.
 */
package com.norletia.base.model;

import com.norletia.base.db.document.DocumentType;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {

    /**
     * Public and mutable, so any caller can change this shared list.
     */
    public static List<MenuItem2> items = new ArrayList<>();

    static {
        items.add(new MenuItem2(R.drawable.img_to_word,DocumentType.IMG_TO_WORD));
        items.add(new MenuItem2(R.drawable.img_to_pdf,DocumentType.IMG_TO_PDF));
        // The last entry carries a null document type, so callers of getDocType must handle null
        // for it.
        items.add(new MenuItem2(R.drawable.img_more,null));
    }

    public static class MenuItem2{
        private int iconRes;
        private DocumentType docType;

        public MenuItem2(int iconRes, DocumentType docType) {
            this.iconRes = iconRes;
            this.docType = docType;
        }

        public int getIconRes() {
            return iconRes;
        }

        public DocumentType getDocType() {
            return docType;
        }
    }

}
