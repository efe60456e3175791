/*
 * Base activity that binds a screen to one document session: it takes the session id from the
 * launching intent's "sessionId" extra, the same key the router interceptor fills in when absent.
 * It resolves the current document through the session manager by that id and reports its create,
 * resume, result and destroy callbacks to the manager. Subclasses share a file or a list of files
 * through one reused share dialog that is bound to that document.
 */
package com.zc.core.session;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norletia.base.db.document.Document;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.naming.SessionSource;
import com.zc.core.lifecycle.AbsLifecycleActivity;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.share.ShareContent;
import com.zc.core.window.ShareDialog;

import java.io.File;
import java.util.List;

import org.norletia.common.util.util.Logger;

public abstract  class DocumentSessionActivity<T extends AbsViewModel> extends AbsLifecycleActivity<T> implements SessionSource {

    private static final String TAG = "DocumentSessionActivity";
    protected ShareDialog shareDialog;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so getSessionId and getDocument already answer during the
        // base class's setup; it is null if the intent has no such extra.
        sessionId = getIntent().getStringExtra("sessionId");
        DocumentSessionManager.getInstance().onActivityResumed(this);

        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate: ", getClass().getSimpleName());
    }

    @Override
    public Document getDocument() {
        // Looked up on every call rather than cached, so callers see whatever document the manager
        // holds for this session at that moment.
        return DocumentSessionManager.getInstance().getDocument(getSessionId());
    }


    protected void shareData(File file) {
        // The dialog is created once and reused. Progress listener, document and content are set again on
        // every share, so a later share never carries the previous content.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setProgressListener(this);
        shareDialog.setDocument(getDocument());
        shareDialog.setShareContent(ShareContent.fromFile(file));
        shareDialog.show();
    }

    /**
     * Same reuse as the single-file case, but the list is wrapped as MULTIPLE_IMG content whatever
     * the files' own types are.
     */
    protected void shareData(List<File> files) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setDocument(getDocument());
        shareDialog.setProgressListener(this);
        shareDialog.setShareContent(ShareContent.createMultipleImages(files));
        shareDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DocumentSessionManager.getInstance().onActivityCreated(this);
        Logger.debug(TAG, "onResume: ", getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DocumentSessionManager.getInstance().onActivityDestroyed(this);
        Logger.debug(TAG, "onDestroy: ", getClass().getSimpleName());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DocumentSessionManager.getInstance().onActivityStarted(this);

        Logger.debug(TAG, "onActivityResult: ", getClass().getSimpleName());

    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

}
