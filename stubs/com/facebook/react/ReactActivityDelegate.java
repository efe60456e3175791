package com.facebook.react;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's ReactActivityDelegate: on create it reads the launch options and
 * sets an empty root view (a FrameLayout) as the activity's content, where the JS component
 * named by getMainComponentName would be drawn.
 */
public class ReactActivityDelegate {

    private final ReactActivity mActivity;
    private final @Nullable String mMainComponentName;
    private @Nullable FrameLayout mRootView;

    public ReactActivityDelegate(ReactActivity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    /**
     * Initial properties handed to the JS component; none by default.
     */
    protected @Nullable Bundle getLaunchOptions() {
        return null;
    }

    public @Nullable String getMainComponentName() {
        return mMainComponentName;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        mActivity.getReactInstanceManager();
        mRootView = new FrameLayout(mActivity);
        // The launch options stay on the root view, as the JS component would receive them.
        mRootView.setTag(getLaunchOptions());
        mActivity.setContentView(mRootView);
    }
}
