/*
 * Returns hardware and subscriber identifiers from the application's TelephonyManager. It also
 * returns the Android ID from secure settings, which needs no phone permission.
 */
package org.norletia.common.util.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers. The telephony ones need READ_PHONE_STATE and may throw a SecurityException.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getImei() {
        TelephonyManager tm = telephony();
        // From Android 8 (API 26) getImei is used; older releases only offer getDeviceId.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
    }

    public static String getSimSerialNumber() {
        return telephony().getSimSerialNumber();
    }

    public static String getSubscriberId() {
        return telephony().getSubscriberId();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Package-private so that PhoneUtil uses the same lookup; the cast assumes the telephony
    // service is present.
    static TelephonyManager telephony() {
        return (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
