/*
 * Share handler that opens the system chooser for any content type. It builds a SEND or
 * SEND_MULTIPLE intent and lets dispatchShare set the MIME type and attach text, one file URI or a
 * URI list. It then starts the chooser and reports success to the observer. Any exception while
 * building or starting the intent goes to observer.onError.
 */
package com.zc.core.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.zc.core.R;

/**
 * 选择器分享 可以分享文档,分享图片
 */

public class ChooserShareHandler implements ShareHandler {

    @Override
    public void share(Context context, ShareType shareType, ShareContent shareContent, BaseObserver observer) {
        try {
            // Only MULTIPLE_IMG needs SEND_MULTIPLE, because its URIs go in as a list under
            // EXTRA_STREAM; every other type carries at most one stream.
            Intent intent = new Intent(shareContent.contentType == ShareContentType.MULTIPLE_IMG ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            dispatchShare(context, intent, shareContent.contentType, shareContent);
            // The chooser wrapper needs its own NEW_TASK flag, because the wrapper, not the inner
            // intent, is what startActivity launches, and the flag lets a non-activity context
            // start it. True is sent once the chooser opens, not when the user finishes sharing.
            context.startActivity(Intent.createChooser(intent, "share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            observer.onNext(true);
        } catch (ActivityNotFoundException ex) {
            observer.onError(ex);
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }

    /**
     * 分享可能是文档 也可能是图片,需要做不同处理
     */
    private void dispatchShare(Context context, Intent intent, ShareContentType shareContentType, ShareContent shareContent) throws Exception {

        if (shareContentType == ShareContentType.LINK) {
            intent.setType("text/plain");
            putShareText(context, intent, shareContent, context.getString(R.string.send_email_extra_subject , ShareMenus.getDownloadUrl()));
        } else if (shareContentType == ShareContentType.MULTIPLE_IMG) {
            intent.setType("image/*");
            attachFiles(context, intent, shareContent);
        } else if (shareContentType == ShareContentType.IMG) {
            intent.setType("image/*");
            attachFile(context, intent, shareContent);
        } else {
            intent.setType("application/*");
            attachFile(context, intent, shareContent);
        }

    }


    private void putShareText(Context context, Intent intent, ShareContent shareContent, String extra) {
        // A non-empty password picks the template that includes it; otherwise the no-password
        // template uses only the title. The download-page line is appended after a newline.
        String shareText = !TextUtils.isEmpty(shareContent.password) ? context.getString(R.string.send_email_extra_content, shareContent.title, shareContent.password) : context.getString(R.string.send_email_extra_content_no_pwd, shareContent.title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "\n" + extra);
    }


    private void attachFiles(Context context, Intent intent, ShareContent shareContent) throws Exception {
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ShareFiles.toUriList(shareContent.files));
        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private void attachFile(Context context, Intent intent, ShareContent shareContent) {
        Uri fileUri = ShareFiles.getFileUri(context, shareContent.file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDocumentChanged(Document document) {

    }
}
