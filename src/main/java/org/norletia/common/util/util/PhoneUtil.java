package org.norletia.common.util.util;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Phone identifiers under the names UserSettings uses. They need READ_PHONE_STATE and may throw a
 * SecurityException.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class PhoneUtil {

    private PhoneUtil() {
    }

    public static String getDeviceId() {
        return DeviceUtil.telephony().getDeviceId();
    }

    public static String getSubscriberId() {
        return DeviceUtil.getSubscriberId();
    }

    public static String getSimSerialNumber() {
        return DeviceUtil.getSimSerialNumber();
    }

    public static String getSerial() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
    }
}
