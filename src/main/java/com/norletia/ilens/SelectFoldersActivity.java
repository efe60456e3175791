/*
 * Hosts the React Native component RNSelectFolders on an ARouter route and passes it the session's
 * current document as JSON. The delegate serializes that document in getLaunchOptions, so
 * DocumentSessionManager must hold it before the activity starts. onCreate shows a loading view
 * and registers on EventBus. PlaceholderEvent then hides the loading view, and CloseRNPage
 * finishes the activity.
 */
package com.norletia.ilens;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norletia.base.JsonSerializerAdapter;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.ilens.event.CloseRNPage;
import com.norletia.ilens.event.PlaceholderEvent;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/select_folders")
public class SelectFoldersActivity extends BaseReactActivity {


    private static final String TAG = "SelectFoldersActivity";

    @Override
    @Nullable
    protected String getMainComponentName() {
        return "RNSelectFolders";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new SelectFoldersDelegate(SelectFoldersActivity.this, getMainComponentName());
    }

    static class SelectFoldersDelegate extends ReactActivityDelegate {

        /**
         * Registers a JsonSerializerAdapter for each of four types, each built with one value of
         * that type, so those fields are serialized through the adapter rather than Gson's default
         * handling.
         */
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ProcessModeType.class, (Object) new JsonSerializerAdapter(ProcessModeType.NO_FILTER))
                .registerTypeAdapter(DocumentType.class, (Object) new JsonSerializerAdapter(DocumentType.ALL))
                .registerTypeAdapter(OCRType.class, (Object) new JsonSerializerAdapter(OCRType.NORMAL))
                .registerTypeAdapter(PictureStatus.class, (Object) new JsonSerializerAdapter(PictureStatus.UN_DO)).create();

        public SelectFoldersDelegate(ReactActivity activity, @javax.annotation.Nullable String mainComponentName) {
            super(activity, mainComponentName);
        }

        @javax.annotation.Nullable
        @Override
        protected Bundle getLaunchOptions() {
            Bundle params = new Bundle();
            // The document is read when launch options are built, not when the activity was
            // requested. If the session holds none, Gson writes the string "null".
            String s = gson.toJson(DocumentSessionManager.getInstance().getCurrentDocument());
            Logger.log(TAG, "getLaunchOptions: ",s);
            params.putString("document", s);
            return params;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG,"onCreate: ");
        super.onCreate(savedInstanceState);
        // Registration must follow super.onCreate and pair with the unregister in onDestroy.
        // Without it, neither @Subscribe method receives events.
        EventBus.getDefault().register(this);
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because hideLoading and finish change UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadComplete(PlaceholderEvent event) {
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(CloseRNPage event) {
        finish();
    }
}
