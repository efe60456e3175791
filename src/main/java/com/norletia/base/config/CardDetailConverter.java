package com.norletia.base.config;

import norletia.base.model.CardProvide;

import com.norletia.crypto.ValueConverter;
import com.norletia.base.util.Logger;
import com.google.gson.Gson;

/**
 * toStoredValue and fromStoredValue delegate to toJson and fromJson. fromJson logs malformed JSON
 * and returns null. toStoredValue throws ClassCastException for anything but a CardProvide.Detail.
 */
public class CardDetailConverter extends ValueConverter {

    private static final String TAG = "CloudInfoConverter";
    private Gson gson = new Gson();

    public CardDetailConverter(Class clz) {
        super(clz);
    }

    public String toJson(CardProvide.Detail detail) {
        return gson.toJson(detail);
    }

    public CardProvide.Detail fromJson(String json) {
        CardProvide.Detail detail = null;
        try {
            detail = gson.fromJson(json, CardProvide.Detail.class);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return detail;
    }

    @Override
    public String toStoredValue(Object convertVal) {
        return toJson((CardProvide.Detail) convertVal);
    }

    @Override
    public Object fromStoredValue(String convertVal) {
        return fromJson(convertVal);
    }
}
