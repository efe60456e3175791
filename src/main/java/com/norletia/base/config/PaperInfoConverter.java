/*
 * Converts a PaperInfo to and from JSON with Gson so it can be stored as a string value. In
 * fromJson a parse failure is logged under this class's tag and gives null, so readers must handle
 * a missing value. toStoredValue throws ClassCastException when given anything but a PaperInfo.
 */
package com.norletia.base.config;

import com.norletia.crypto.ValueConverter;
import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.util.Logger;
import com.google.gson.Gson;

public class PaperInfoConverter extends ValueConverter {

    private static final String TAG = "PaperInfoConverter";
    private Gson gson = new Gson();

    public PaperInfoConverter(Class clz) {
        super(clz);
    }

    public String toJson(PaperInfo paperInfo) {
        return gson.toJson(paperInfo);
    }

    public PaperInfo fromJson(String json) {
        PaperInfo paperInfo = null;
        try {
            paperInfo = gson.fromJson(json, PaperInfo.class);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return paperInfo;
    }

    @Override
    public String toStoredValue(Object convertVal) {
        return toJson((PaperInfo) convertVal);
    }

    @Override
    public Object fromStoredValue(String convertVal) {
        return fromJson(convertVal);
    }
}
