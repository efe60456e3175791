package org.norletia.common.util.util;

import android.app.Application;

/**
 * Keeps the application for the other helpers of this package.
 */
public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    static Application getApp() {
        if (app == null) {
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        return app;
    }
}
