/*
 * Share handler that sends content straight to a mail app. It builds a SEND or SEND_MULTIPLE
 * intent typed message/rfc822, then dispatchShare picks one of three senders by content type, and
 * each sender attaches its payload and starts the intent itself. The observer gets true after
 * startActivity returns, or onError if anything throws.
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

import org.norletia.common.util.util.ToastUtils;

public class EmailShareHandler implements ShareHandler {

    @Override
    public void share(Context context, ShareType shareType, ShareContent shareContent, BaseObserver observer) {
        try {
            Intent intent = new Intent(shareContent.contentType == ShareContentType.MULTIPLE_IMG ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            // The rfc822 type narrows the targets to mail apps and is kept for every branch; the
            // content's own MIME type is not used.
            intent.setType("message/rfc822");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            dispatchShare(context, intent, shareContent.contentType, shareContent);
            observer.onNext(true);
        } catch (ActivityNotFoundException ex) {
            // The failure toast appears only for ShareType.EMAIL; any other share type gets just
            // the error on the observer.
            if (shareType == ShareType.EMAIL){
                ToastUtils.showShort(R.string.send_email_fail);
            }
            observer.onError(ex);
        } catch (Exception e) {
            observer.onError(e);
        }
    }

    /**
     * 分享可能是文档 也可能是图片,需要做不同处理
     */
    private void dispatchShare(Context context, Intent intent, ShareContentType shareContentType, ShareContent shareContent) throws Exception {

        // Built once for all branches: the link branch appends it to the share text, and the file
        // branches send it alone as the body.
        String extra = context.getString(R.string.send_email_extra_subject , ShareMenus.getDownloadUrl());
        if (shareContentType == ShareContentType.LINK){
            putShareText(context,intent,shareContent,extra);
        }else if (shareContentType == ShareContentType.MULTIPLE_IMG){
            shareMultipleImages(context, intent, shareContent, extra);
        }else{
            // IMG, FILE, DOCX and any other type that is neither a link nor multi-image are sent
            // as a single URI from getFileUri.
            shareSingleFile(context, intent, shareContent, extra);
        }
    }

    private void putShareText(Context context, Intent intent, ShareContent shareContent, String extra) {
        String shareText = !TextUtils.isEmpty(shareContent.password) ? context.getString(R.string.send_email_extra_content, shareContent.title, shareContent.password) : context.getString(R.string.send_email_extra_content_no_pwd, shareContent.title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "\n" + extra);
        context.startActivity(intent);
    }

    private void shareMultipleImages(Context context, Intent intent, ShareContent shareContent, String extra) throws Exception {
        intent.putExtra(android.content.Intent.EXTRA_TEXT,extra);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ShareFiles.toUriList(shareContent.files));
        // These flags repeat ones already set in share(); addFlags ORs bits, so repeating them
        // changes nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A null file gives a null URI, so the mail opens with the body text but no attachment.
     */
    private void shareSingleFile(Context context,Intent intent, ShareContent shareContent, String extra) {
        Uri fileUri = ShareFiles.getFileUri(context, shareContent.file);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, extra);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDocumentChanged(Document document) {

    }
}
