package com.zc.core.share;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;

/**
 * Shares the current document as a web link: opens the link screen, public for LINK and
 * private for PRIVATE_LINK.
 */
public class LinkShareHandler implements ShareHandler {
    private Document document;

    @Override
    public void share(Context context, ShareType shareType, ShareContent shareContent, BaseObserver<Boolean> observer) {
        ARouter.getInstance().build("/share/link")
                .withParcelable("SHARE_DATA", document)
                .withBoolean("IS_PRIVATE", shareType == ShareType.PRIVATE_LINK)
                .navigation(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDocumentChanged(Document document) {
        this.document = document;
    }
}
