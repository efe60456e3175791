/*
 * Looks up one value in the application's manifest meta-data through PackageManager with
 * GET_META_DATA.
 */
package org.norletia.common.util.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MetaDataUtil {

    private MetaDataUtil() {
    }

    /** The application's manifest meta-data value for the key as text, or null. */
    public static String getString(String key) {
        try {
            ApplicationInfo info = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Values of any type become text, so an integer 5 gives "5"; a missing key or a
            // missing meta-data block gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
