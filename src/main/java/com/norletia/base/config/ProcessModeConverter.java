/*
 * Stores a ProcessModeType as the decimal text of getValue() and reads it back with
 * ProcessModeType.values(int). Reading never throws: null, empty or non-numeric text, or any
 * exception from the lookup, all yield NO_FILTER.
 */
package com.norletia.base.config;

import android.text.TextUtils;

import com.norletia.crypto.ValueConverter;
import com.norletia.base.model.ProcessModeType;

public class ProcessModeConverter extends ValueConverter {

    public ProcessModeConverter(Class clz) {
        super(clz);
    }

    public String toJson(ProcessModeType processModeType) {
        // A null mode throws NullPointerException here, before any text is produced.
        return String.valueOf(processModeType.getValue());
    }

    public ProcessModeType fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return ProcessModeType.values(Integer.parseInt(json));
            } catch (Exception e) {
                return ProcessModeType.NO_FILTER;
            }
        }
        return ProcessModeType.NO_FILTER;
    }

    @Override
    public String toStoredValue(Object convertVal) {
        return toJson((ProcessModeType) convertVal);
    }

    @Override
    public Object fromStoredValue(String convertVal) {
        return fromJson(convertVal);
    }
}
