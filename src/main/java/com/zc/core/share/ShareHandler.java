package com.zc.core.share;

import android.content.Context;
import android.content.Intent;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;

/**
 * Sends a ShareContent to one kind of target and reports the outcome to the observer.
 */
public interface ShareHandler {

    void share(Context context, ShareType shareType, ShareContent shareContent, BaseObserver<Boolean> observer);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDocumentChanged(Document document);
}
