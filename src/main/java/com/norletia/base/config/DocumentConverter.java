/*
 * Converts a Document to and from a JSON string with Gson so it can be kept as a preference value;
 * UserConfigEntity names this converter for its document key. fromJson logs a parse failure and
 * returns null, and toStoredValue throws ClassCastException for anything that is not a Document.
 */
package com.norletia.base.config;

import com.norletia.crypto.ValueConverter;
import com.norletia.base.db.document.Document;
import com.norletia.base.util.Logger;
import com.google.gson.Gson;

public class DocumentConverter extends ValueConverter {

    private static final String TAG = "CloudInfoConverter";
    private Gson gson = new Gson();

    public DocumentConverter(Class clz) {
        super(clz);
    }

    public String toJson(Document document) {
        return gson.toJson(document);
    }

    public Document fromJson(String json) {
        Document document = null;
        try {
            document = gson.fromJson(json, Document.class);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return document;
    }

    @Override
    public String toStoredValue(Object convertVal) {
        return toJson((Document) convertVal);
    }

    @Override
    public Object fromStoredValue(String convertVal) {
        return fromJson(convertVal);
    }
}
