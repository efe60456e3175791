package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for Umeng analytics' MobclickAgent (the SDK reports to Umeng's servers, and its
 * classes fail bytecode verification under Robolectric): page views are logged.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd: " + page);
    }
}
