/*
 * Turns VipInfo into a JSON string with Gson and back, for the vipInfo key in UserInfo. If the
 * stored text cannot be parsed, the error is logged and null is returned, and UserSettings.isVip
 * then treats the user as not VIP.
 */
package com.norletia.base.config;

import com.norletia.crypto.ValueConverter;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.util.Logger;

import com.google.gson.Gson;

public class VipInfoConverter extends ValueConverter {

    private static final String TAG = "VipInfoConverter";
    private Gson gson;

    public VipInfoConverter(Class clz) {
        super(clz);
        gson = new Gson();
    }

    @Override
    public String toStoredValue(Object data) {
        return toJson((VipInfo) data);
    }

    @Override
    public Object fromStoredValue(String data) {
        return fromJson(data);
    }

    public String toJson(VipInfo data) {
        return gson.toJson(data);
    }

    public VipInfo fromJson(String data) {
        try {
            return gson.fromJson(data, VipInfo.class);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return null;
    }
}
