/*
 * Tracks the app's live activities through Application lifecycle callbacks. Each activity is added
 * when created and removed when destroyed, and the one just resumed is handed to AppUtil as
 * current. closeOtherActivities finishes every tracked activity except the one given, skipping any
 * already finishing. The callbacks only fire once this listener is registered with the
 * Application.
 */
package com.norletia.base.life;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.norletia.base.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycleListen";

    private List<Activity> activities;

    public ActivityLifecycleListener() {
        activities = new ArrayList<>();
    }

    public void closeOtherActivities(Activity activity) {
        for (Activity a : activities) {
            if (a != null && a != activity && !a.isFinishing()) {
                // finish() does not remove the activity from the list right away; removal waits
                // for onActivityDestroyed, so the loop does not change the list it is walking.
                a.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppUtil.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
