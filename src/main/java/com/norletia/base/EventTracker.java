/*
 * Logs named user events, and the resume and pause of each activity, through android.util.Log
 * under one tag. The static track, onEvent and trackEvent methods all end in the same "event:" log
 * line. The shared tracker instance only produces output once it has been registered for activity
 * lifecycle callbacks. Of those callbacks, only resumed and paused write anything, as page start
 * and page end with the activity's simple class name.
 */
package com.norletia.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Records user events and the screens shown, to the log. tracker is registered by the app for the
 * screens.
 */
public class EventTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "EventTracker";

    public static final EventTracker tracker = new EventTracker();

    public static void track(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void onEvent(String event) {
        track(event);
    }

    public static void trackEvent(String event) {
        track(event);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause bracket the time a screen is in the foreground, so each page start line
        // is followed by a page end line for the same activity.
        Log.i(TAG, "page start: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "page end: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
