/*
 * Stores a DocumentType as the decimal text of its getValue() number and reads it back through
 * DocumentType.valueOf. Null or empty text reads as ID_CARD. Non-numeric text makes
 * Integer.parseInt throw NumberFormatException, which fromJson does not catch.
 */
package com.norletia.base.config;

import android.text.TextUtils;

import com.norletia.crypto.ValueConverter;
import com.norletia.base.db.document.DocumentType;

public class DocumentTypeConverter extends ValueConverter {

    public DocumentTypeConverter(Class clz) {
        super(clz);
    }

    public String toJson(DocumentType documentType) {
        return String.valueOf(documentType.getValue());
    }

    public DocumentType fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            return DocumentType.valueOf(Integer.parseInt(json));
        }
        return DocumentType.ID_CARD;
    }

    @Override
    public String toStoredValue(Object convertVal) {
        return toJson((DocumentType) convertVal);
    }

    @Override
    public Object fromStoredValue(String convertVal) {
        return fromJson(convertVal);
    }
}
