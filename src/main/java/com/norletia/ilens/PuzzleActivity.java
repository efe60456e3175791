/*
 * Hosts the RNPuzzle React Native component through a custom delegate. The delegate passes the
 * document_id and img_list extras of the launching intent to the component as launch options.
 * Between onCreate and onDestroy the activity is registered on EventBus, and a CloseRNPage event
 * finishes it.
 */
package com.norletia.ilens;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.norletia.base.constant.Routes;
import com.norletia.ilens.event.CloseRNPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The React Native puzzle page, opened from the page list with the document id and the page
 * images. It closes when the page posts CloseRNPage (RNPuzzleComplete).
 */
@Route(path = Routes.AppRoutes.APP_RN_PUZZLE_PATH)
public class PuzzleActivity extends BaseReactActivity {

    @Override
    protected String getMainComponentName() {
        return "RNPuzzle";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Returning PuzzleDelegate instead of a plain ReactActivityDelegate is what hands the
        // intent extras to the React root.
        return new PuzzleDelegate(this, getMainComponentName());
    }

    static class PuzzleDelegate extends ReactActivityDelegate {

        /**
         * Kept so getLaunchOptions can read the current intent of the activity that owns this
         * delegate.
         */
        private final ReactActivity activity;

        PuzzleDelegate(ReactActivity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
            this.activity = activity;
        }

        @Override
        protected Bundle getLaunchOptions() {
            Bundle params = new Bundle();
            // An extra that is missing is stored as null, so the component sees an absent value
            // rather than a missing key.
            params.putString("document_id", activity.getIntent().getStringExtra("document_id"));
            params.putStringArrayList("img_list", activity.getIntent().getStringArrayListExtra("img_list"));
            return params;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(CloseRNPage event) {
        finish();
    }
}
