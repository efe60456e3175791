/*
 * Runs the main React Native screen and connects it to native pickers over EventBus, registering
 * in onCreate and unregistering in onDestroy. A file request opens the system content picker under
 * the model's code and records that code in chooserCodes. onActivityResult uses that set to tell a
 * file answer from an album answer, then posts back an OpenChoseFileResult or an ImageModel. Every
 * intent goes through IntentActionUtils.handleIntent, whether it is the first one or a later one
 * delivered to onNewIntent.
 */
package com.norletia.ilens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.bridge.ReactContext;
import com.norletia.base.config.UserSettings;
import com.norletia.base.constant.Routes;
import com.norletia.base.domain.event.Event;
import com.norletia.ilens.react.PushNativeModel;
import com.norletia.ilens.react.RNEvent;
import com.norletia.ilens.react.mo.ImageModel;
import com.norletia.ilens.react.mo.OpenChoseFileModel;
import com.norletia.ilens.react.mo.OpenChoseFileResult;
import com.norletia.ilens.react.utils.AlbumeUtils;
import com.zhihu.matisse.Matisse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.norletia.common.util.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main React Native screen. It hands its intent to {@link IntentActionUtils}, opens the file
 * chooser and the album for the React Native modules and posts their results back. It loads the
 * recognition counts when it starts, before a first recognition.
 */
@Route(path = Routes.AppRoutes.APP_MAIN_PATH)
public class MainActivity extends BaseReactActivity {

    private static final String TAG = "MainActivity";

    /**
     * Request codes of the file pickers that are open. A code leaves the set when its result
     * arrives, so the same code can serve a later request without being mistaken for an album
     * result.
     */
    private final Set<Integer> chooserCodes = new HashSet<>();

    @Override
    protected String getMainComponentName() {
        return "OwlScanner";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        IntentActionUtils.handleIntent(getIntent(), this);
        UserSettings.refreshOcrTimes();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent from now on, instead of the intent
        // that first started the activity.
        setIntent(intent);
        IntentActionUtils.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseFile(OpenChoseFileModel model) {
        List<String> mimeTypes = new ArrayList<>();
        for (String type : model.fileType) {
            // An entry that contains a slash is used as a MIME type as it stands. Any other entry
            // is looked up as an extension. An unknown extension gives null and is dropped, so
            // {"pdf", "image/png", "zzz"} can leave two types.
            String mime = type.contains("/") ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
            if (mime != null) {
                mimeTypes.add(mime);
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
        if (mimeTypes.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        chooserCodes.add(model.code);
        startActivityForResult(intent, model.code);
    }

    /**
     * The share key of an owlscanner:// link goes to the React Native screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareKey(Event.StringEvent event) {
        ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
        // If the React context does not exist yet, the share key is dropped, not queued.
        if (reactContext != null) {
            RNEvent.sendEvent(reactContext, RNEvent.SHARE_EVENT, event.value);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ok is false when the user backed out or no intent came back.
        boolean ok = resultCode == Activity.RESULT_OK && data != null;
        if (chooserCodes.remove(requestCode)) {
            // A cancelled pick gives an empty list, and so does a pick whose URIs all fail to
            // become files. Both post a cancel result under the same request code.
            ArrayList<String> paths = ok ? chosenPaths(data) : new ArrayList<>();
            EventBus.getDefault().post(paths.isEmpty() ? OpenChoseFileResult.createCancelResult(requestCode)
                    : OpenChoseFileResult.createResult(requestCode, paths));
        } else if (AlbumeUtils.isAlbumeCode(requestCode) || requestCode == PushNativeModel.ALBUM_REQUEST_CODE) {
            // Album requests are recognised by AlbumeUtils or by the push module's fixed code.
            // Matisse reads the chosen paths only when the result is OK.
            List<String> paths = ok ? Matisse.obtainPathResult(data) : null;
            // isCancel is true whenever no path came back. imagePaths is then null or empty.
            EventBus.getDefault().post(new ImageModel(requestCode, paths == null || paths.isEmpty(), paths));
        }
    }

    private ArrayList<String> chosenPaths(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // ClipData carries a multi-selection. getData is read only when there is no ClipData, so
        // one URI is never counted twice.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                // A URI that cannot be turned into a file is logged and skipped, so the other
                // chosen files are still returned.
                File file = IntentActionUtils.getFileFromUri(uri, "*");
                if (file != null && !TextUtils.isEmpty(file.getPath())) {
                    paths.add(file.getAbsolutePath());
                }
            } catch (Exception e) {
                Logger.e(TAG, "chosenPaths: ", e);
            }
        }
        return paths;
    }
}
