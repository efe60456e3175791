/*
 * Keeps process-wide static state (the application context, the most recently set top activity and
 * an activity lifecycle listener) and opens web pages through ARouter routes. init must run first:
 * until then getAppContext returns null, and trackActivity throws a NullPointerException because
 * the listener is still null. The current activity changes only through setCurrentActivity.
 */
package com.norletia.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norletia.base.life.ActivityLifecycleListener;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppUtil {
    public static final int MAX_COUNT = 500;
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";

    /**
     * These indices equal the ordinals of SettingType.MAIN and SettingType.WATER_MARK.
     */
    public static final int SETTING_MAIN_INDEX = 0;
    public static final int SETTING_WATER_MARK_INDEX = 1;

    public enum SettingType {
        MAIN,
        WATER_MARK
    }

    private static Context appContext;
    private static Activity currentActivity;
    private static ActivityLifecycleListener activityTracker;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
        activityTracker = new ActivityLifecycleListener();
        application.registerActivityLifecycleCallbacks(activityTracker);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 获取当前最上层的activity
     */
    public static Activity getCurrentActivity() {
        // Returns null until setCurrentActivity has been called.
        return currentActivity;
    }

    /**
     * set current topest activity
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;

    }

    /**
     * 打开Web页面
     */
    public static void openWebPage(Context context, String url) {
        // The URL goes through ListUtil.encodeUrl before it is put in the route's "URL" extra.
        ARouter.getInstance().build("/web/common_web").withString("URL", ListUtil.encodeUrl((url))).navigation(context);
    }

    /**
     * open user page
     */
    public static void openUserPage(Context context, String url) {
        // A null url throws here. Only URLs that contain a %s placeholder are formatted, and
        // unlike openWebPage the result is not encoded.
        if (url.contains("%s")) {
            url = AppSettings.formatH5Url(url);
        }
        ARouter.getInstance().build("/web/user").withString("URL", url).navigation(context);
    }

    public static void trackActivity(Activity activity) {
        activityTracker.closeOtherActivities(activity);
    }


    public static String getChannelName() {
        String channelName = com.leon.channel.helper.ChannelReaderUtil.getChannel(AppUtil.getAppContext());
        // TextUtils.isEmpty covers both null and empty, so a missing channel falls back to
        // "scanner".
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        } else {
            return "scanner";
        }
    }

}
