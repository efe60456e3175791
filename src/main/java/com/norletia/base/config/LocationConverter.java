package com.norletia.base.config;

import com.norletia.crypto.ValueConverter;
import com.norletia.base.util.Logger;
import com.google.gson.Gson;

/**
 * Gson mapping of LocationInfo. Malformed JSON is logged and yields null, so callers must handle a
 * missing location. toStoredValue accepts only LocationInfo.
 */
public class LocationConverter extends ValueConverter {

    private static final String TAG = "CloudInfoConverter";
    private Gson gson = new Gson();

    public LocationConverter(Class clz) {
        super(clz);
    }

    public String toJson(LocationInfo locationInfo) {
        return gson.toJson(locationInfo);
    }

    public LocationInfo fromJson(String json) {
        LocationInfo locationInfo = null;
        try {
            locationInfo = gson.fromJson(json, LocationInfo.class);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return locationInfo;
    }

    @Override
    public String toStoredValue(Object convertVal) {
        return toJson((LocationInfo) convertVal);
    }

    @Override
    public Object fromStoredValue(String convertVal) {
        return fromJson(convertVal);
    }
}
