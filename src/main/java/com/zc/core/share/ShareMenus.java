/*
 * Static catalogue of share-menu rows. Each builder returns a new list of ShareItem objects, each
 * pairing a title string, an icon, a ShareType and a newly created handler, so no handler instance
 * is shared between lists. The variants differ in which rows they include and in their order.
 * getDownloadUrl supplies the download-page address that the email, chooser and copy-link handlers
 * put into their text.
 */
package com.zc.core.share;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.norletia.base.db.document.DocumentType;
import com.zc.core.R;

import java.util.ArrayList;
import java.util.List;

public class ShareMenus {

    /**
     * 单类分享
     */
    public static List<ShareItem> getShareItemsForDocument(DocumentType documentType) {
        List<ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareItem(R.string.wechat, R.drawable.ic_share_wechat, ShareType.WECHAT, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.wechat_circle, R.drawable.ic_share_wechat_circle, ShareType.WECHAT_CIRCLE, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.qq, R.drawable.ic_share_qq, ShareType.QQ, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.qq, R.drawable.ic_share_dd, ShareType.DD, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.copy_link, R.drawable.ic_share_link, ShareType.COPY_LINK, new CopyLinkShareHandler()));
        shareItems.add(new ShareItem(R.string.email, R.drawable.ic_share_email, ShareType.EMAIL, new EmailShareHandler()));
        shareItems.add(new ShareItem(R.string.export_save_ablum, R.drawable.ic_social_save, ShareType.ALBUM, null));
        return shareItems;
    }

    /**
     * The LINK and PRIVATE_LINK rows come from createShareItem and so use a LinkShareHandler; the
     * MORE row opens the system chooser.
     */
    public static List<ShareItem> getDefaultShareItems() {
        List<ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareItem(R.string.wechat, R.drawable.ic_share_wechat, ShareType.WECHAT, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.wechat_circle, R.drawable.ic_share_wechat_circle, ShareType.WECHAT_CIRCLE, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.qq, R.drawable.ic_share_qq, ShareType.QQ, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.email, R.drawable.ic_share_email, ShareType.EMAIL, new EmailShareHandler()));
        shareItems.add(createShareItem(R.string.link_share, R.drawable.ic_share_link, ShareType.LINK));
        shareItems.add(createShareItem(R.string.private_link, R.drawable.ic_share_private_link, ShareType.PRIVATE_LINK));

        shareItems.add(new ShareItem(R.string.more_str, R.drawable.ic_share_more, ShareType.MORE, new ChooserShareHandler()));
        return shareItems;
    }

    /**
     * Same five rows, in the same order, as getEmailShareItems.
     */
    public static List<ShareItem> getSimpleShareItems() {
        List<ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareItem(R.string.wechat, R.drawable.ic_share_wechat, ShareType.WECHAT, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.wechat_circle, R.drawable.ic_share_wechat_circle, ShareType.WECHAT_CIRCLE, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.qq, R.drawable.ic_share_qq, ShareType.QQ, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.email, R.drawable.ic_share_email, ShareType.EMAIL, new EmailShareHandler()));
        shareItems.add(new ShareItem(R.string.more_str, R.drawable.ic_share_more, ShareType.MORE, new ChooserShareHandler()));
        return shareItems;
    }

    @NonNull
    public static ShareItem createShareItem(int str, int drawable, ShareType type) {
        return new ShareItem(str, drawable, type, new LinkShareHandler());
    }

    /**
     * 分享email 列表
     */
    public static List<ShareItem> getEmailShareItems() {
        List<ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareItem(R.string.wechat, R.drawable.ic_share_wechat, ShareType.WECHAT, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.wechat_circle, R.drawable.ic_share_wechat_circle, ShareType.WECHAT_CIRCLE, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.qq, R.drawable.ic_share_qq, ShareType.QQ, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.email, R.drawable.ic_share_email, ShareType.EMAIL, new EmailShareHandler()));
        shareItems.add(new ShareItem(R.string.more_str, R.drawable.ic_share_more, ShareType.MORE, new ChooserShareHandler()));
        return shareItems;
    }


    /**
     * Like getSimpleShareItems, with a copy-link row inserted before MORE; that row puts text on
     * the clipboard instead of launching an app.
     */
    public static List<ShareItem> getCopyLinkShareItems() {
        List<ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareItem(R.string.wechat, R.drawable.ic_share_wechat, ShareType.WECHAT, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.wechat_circle, R.drawable.ic_share_wechat_circle, ShareType.WECHAT_CIRCLE, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.qq, R.drawable.ic_share_qq, ShareType.QQ, new UmengShareProvider()));
        shareItems.add(new ShareItem(R.string.email, R.drawable.ic_share_email, ShareType.EMAIL, new EmailShareHandler()));
        shareItems.add(new ShareItem(R.string.copy_link, R.drawable.ic_share_link, ShareType.COPY_LINK, new CopyLinkShareHandler()));
        shareItems.add(new ShareItem(R.string.more_str, R.drawable.ic_share_more, ShareType.MORE, new ChooserShareHandler()));
        return shareItems;
    }


    /**
     * 分享选项
     */
    public static class ShareItem {

        /**
         * A row is plain data: titleRes and iconRes are resource ids, shareType tags the row, and
         * the handler does the actual sharing.
         */
        @StringRes
        public int titleRes;

        @DrawableRes
        public int iconRes;

        public ShareType shareType;

        /**
         * Private with only a getter, so a row's handler is fixed at construction; it may be null,
         * as it is for ALBUM.
         */
        private ShareHandler handler;

        public ShareItem(int titleRes, int iconRes, ShareType shareType, ShareHandler handler) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.shareType = shareType;
            this.handler = handler;
        }

        public ShareHandler getHandler() {
            return handler;
        }
    }

    /**
     * Package-private, so only classes in this package can call it; the handlers format it into
     * the send_email_extra_subject string.
     */
    static String getDownloadUrl(){
        return "https://downloads.example/h5/download.html";
    }

}
