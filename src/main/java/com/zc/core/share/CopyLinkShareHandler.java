/*
 * Share handler that copies a share text to the clipboard instead of launching another app. The
 * title, the password when set, and the download-page line are joined by a newline and labelled
 * with the app name. A toast and a tracking event follow, and the observer gets true.
 */
package com.zc.core.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norletia.base.BaseObserver;
import com.norletia.base.EventTracker;
import com.norletia.base.db.document.Document;
import com.zc.core.R;

import org.norletia.common.util.util.AppUtils;
import org.norletia.common.util.util.ToastUtils;

public class CopyLinkShareHandler implements ShareHandler {

    @Override
    public void share(Context context, ShareType shareType, ShareContent shareContent, BaseObserver<Boolean> observer) {
        String extra = context.getString(R.string.send_email_extra_subject , ShareMenus.getDownloadUrl());
        // Same template choice as the email and chooser handlers, so all three produce identical
        // text for the same content.
        String shareText = !TextUtils.isEmpty(shareContent.password) ? context.getString(R.string.send_email_extra_content, shareContent.title, shareContent.password) : context.getString(R.string.send_email_extra_content_no_pwd, shareContent.title);
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(AppUtils.getAppName(), shareText + "\n" + extra);
        cm.setPrimaryClip(clipData);
        ToastUtils.showShort(R.string.copy_sucess);
        EventTracker.trackEvent("Ocr_Recognition_result_copy_click");
        observer.onNext(true);;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDocumentChanged(Document document) {

    }
}
