package com.norletia.camera.utils;

import android.app.Application;

/**
 * Keeps the application for the camera module's helpers that have no context of their own.
 */
public class AUtils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
