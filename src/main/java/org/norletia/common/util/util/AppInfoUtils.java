/*
 * Reads this app's identity from the application that Utils.getApp() returns. The package name
 * comes straight from it, both version values come from packageInfo, and the description comes
 * from the manifest. A failed package lookup turns into fixed results rather than an exception.
 */
package org.norletia.common.util.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This application's package name and version.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    /** The application id, that is the package name. */
    public static String getAppId() {
        return getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // Returns "" when packageInfo found nothing.
        return info == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Returns -1 when packageInfo found nothing; the deprecated int versionCode is read, which
        // is why the warning is suppressed.
        return info == null ? -1 : info.versionCode;
    }

    /** The application's android:description, or null when it has none. */
    public static String getDescription() {
        CharSequence description = Utils.getApp().getApplicationInfo().loadDescription(Utils.getApp().getPackageManager());
        return description == null ? null : description.toString();
    }

    /**
     * Flags 0 ask only for the basic package fields. NameNotFoundException becomes null, and both
     * version getters check for it.
     */
    static PackageInfo packageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
