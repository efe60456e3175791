/*
 * Sends share content to a chosen platform by one of two routes. Image and link shares go through
 * the Umeng ShareAction API, whose listener reports success or failure later. QQ links, files,
 * multi-image sets and SINA-bound images go out as Android share intents, and the result reported
 * is whether the target activity was launched. share picks the route from the content type and
 * platform, startShareIntent does the installed-app check and target choice for every intent
 * route, and toSharePlatform maps ShareType to SHARE_MEDIA for the ShareAction routes. Results
 * reach the BaseObserver as onNext(Boolean), and exceptions reach it as onError.
 */
package com.zc.core.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.util.AppUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zc.core.R;
import com.zc.core.util.PlatformUtil;

import java.io.File;

import org.norletia.common.util.util.FileCopier;
import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;

public class UmengShareProvider implements ShareHandler {

    private static final String TAG = "UmengProvide";

    /**
     * 需要参调用方分享到某个平台,由当前类处理
     *
     * @param type     分享平台
     * @param data
     * @param observer 状态回调,true 成功,false失败
     */
    @Override
    public void share(Context context, ShareType type, ShareContent data, final BaseObserver<Boolean> observer) {
        // Exceptions thrown while starting the share are routed to observer.onError. A contentType
        // other than the four checked here matches no branch, and the observer gets no call.
        try {
            if (data.contentType == ShareContentType.IMG) {
                shareImage(context, data, toSharePlatform(type), observer);
            } else if (data.contentType == ShareContentType.LINK) {
                // QQ links bypass Umeng: the title, optional password and download URL are sent as
                // plain text to the QQ share activity through startShareIntent.
                if (type == ShareType.QQ) {
                    shareText(context, type, data, observer);
                } else {
                    shareLink(context, data, toSharePlatform(type), observer);
                }
            } else if (data.contentType == ShareContentType.FILE) {
                shareFile(context, data, type, observer);
            } else if (data.contentType == ShareContentType.MULTIPLE_IMG) {
                shareImages(context, data, type, observer);
            }
        } catch (Exception e) {
            observer.onError(e);
        }
    }

    @Override
    public void onDocumentChanged(Document document) {

    }

    /**
     * Shares buildLinkContent's text through an ACTION_SEND intent. FLAG_ACTIVITY_NEW_TASK is
     * needed because context may not be an Activity. observer receives false when the target app
     * is missing and true once the activity is started.
     */
    public void shareText(Context context, ShareType type, ShareContent content, BaseObserver<Boolean> observer) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, buildLinkContent(context, content));
        intent.setType("text/plain");
        observer.onNext(startShareIntent(context, type, intent));
    }

    private void shareImages(Context context, ShareContent data, ShareType type, BaseObserver<Boolean> observer) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ShareFiles.toUriList(data.files));
        intent.setType("image/*");
        observer.onNext(startShareIntent(context, type, intent));
    }

    private void shareFile(Context context, ShareContent data, ShareType type, BaseObserver<Boolean> observer) {
        // When data.file is null, nothing is sent and observer receives no call.
        if (data.file != null) {
            // The source is copied into the share location first, so the URI handed to the other
            // app points at that copy rather than at the original path.
            File file = ShareFiles.getShareFile(data.file.getName());
            FileCopier.copy(data.file, file, UmengShareProvider::confirmCopy);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("application/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            observer.onNext(startShareIntent(context, type, intent));
        }
    }

    /**
     * Returns false, after a toast, when the app for WECHAT, WECHAT_CIRCLE, QQ or SIGNA is not
     * installed, and true once an activity has been started. The first three set an explicit
     * component so the intent opens that app's share screen directly. SIGNA only restricts the
     * package and still shows a chooser, and every other type shows an unrestricted chooser.
     * startActivity can still throw, which share turns into onError.
     */
    public boolean startShareIntent(Context context, ShareType type, Intent intent) {
        switch (type) {
            case WECHAT:
                if (!PlatformUtil.isInstallApp(context, "com.tencent.mm")) {
                    ToastUtils.show(R.string.not_install_wechat);
                    return false;
                }
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                context.startActivity(intent);
                break;
            case WECHAT_CIRCLE:
                if (!PlatformUtil.isInstallApp(context, "com.tencent.mm")) {
                    ToastUtils.show(R.string.not_install_wechat);
                    return false;
                }
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                context.startActivity(intent);
                break;
            case QQ:
                if (!PlatformUtil.isInstallApp(context, "com.tencent.mobileqq")) {
                    ToastUtils.show(R.string.not_install_qq);
                    return false;
                }
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                context.startActivity(intent);
                break;
            case SIGNA:
                if (!PlatformUtil.isInstallApp(context, "com.sina.weibo")) {
                    ToastUtils.show(R.string.not_install_sina);
                    return false;
                }
                intent.setPackage("com.sina.weibo");
                context.startActivity(Intent.createChooser(intent, ""));
                break;
            default:
                context.startActivity(Intent.createChooser(intent, ""));
                break;

        }
        return true;
    }

    /**
     * Builds a web card from title, url and extra, adds a password line from R.string.get_code
     * when data.password is non-empty, and uses the bundled share_img drawable as thumbnail.
     * ShareAction needs the current Activity, and the outcome reaches observer asynchronously
     * through createShareListener.
     */
    private void shareLink(Context context, ShareContent data, SHARE_MEDIA platform, BaseObserver<Boolean> observer) {

        String chatContent = data.extra;

        if (!TextUtils.isEmpty(data.password)) {
            chatContent = chatContent + "\n" + context.getString(R.string.get_code, data.password);
        }

        UMImage thumb = new UMImage(context, R.drawable.share_img);
        UMWeb web = new UMWeb(data.title, data.url, chatContent, thumb);

        new ShareAction(AppUtil.getCurrentActivity())
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(createShareListener(observer))
                .share();

    }

    /**
     * Chooses the text template by whether a password exists. Both templates include the title and
     * ShareMenus.getDownloadUrl(), and the password template also inserts data.password.
     */
    @NonNull
    private String buildLinkContent(Context context, ShareContent data) {
        String chatContent;
        if (!TextUtils.isEmpty(data.password)) {
            chatContent = context.getString(R.string.link_code_share_content, data.title, data.password, ShareMenus.getDownloadUrl());
        } else {
            chatContent = context.getString(R.string.link_share_content, data.title, ShareMenus.getDownloadUrl());
        }
        return chatContent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UMShareAPI so that Umeng can deliver, to its listener, the
        // outcome of shares that return through an activity result.
        UMShareAPI.get(AppUtil.getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps ShareType to the Umeng platform. Any type not listed in the switch falls back to
     * SHARE_MEDIA.WEIXIN.
     */
    private SHARE_MEDIA toSharePlatform(ShareType type) {
        switch (type) {
            case WECHAT:
                return SHARE_MEDIA.WEIXIN;
            case WECHAT_CIRCLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QQ:
                return SHARE_MEDIA.QQ;
            case SIGNA:
                return SHARE_MEDIA.SINA;
            case DD:
                return SHARE_MEDIA.DINGTALK;
        }
        return SHARE_MEDIA.WEIXIN;
    }

    private void shareImage(Context context, ShareContent data, SHARE_MEDIA platform, BaseObserver<Boolean> observer) {

        // SINA images skip Umeng and go out as a JPEG stream intent through startShareIntent with
        // ShareType.SIGNA. The early return keeps the ShareAction path below from also running.
        if (platform == SHARE_MEDIA.SINA) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, ShareFiles.getFileUri(context, data.file));
            intent.setType("image/jpeg");
            observer.onNext(startShareIntent(context, ShareType.SIGNA, intent));
            return;
        }

        final ShareAction action = new ShareAction(AppUtil.getCurrentActivity());
        // For other platforms, a copy of the image is placed in the share location and used for
        // both the image and its thumbnail.
        File file = ShareFiles.getShareFile(data.file.getName());
        FileCopier.copy(data.file, file, UmengShareProvider::alwaysTrue);
        UMImage image = new UMImage(context, file);
        image.setThumb(new UMImage(context, file));

        action.withMedia(image);
        action.setPlatform(platform);
        action.setCallback(createShareListener(observer));
        action.share();
    }

    /**
     * Reduces Umeng callbacks to a Boolean: onResult gives true, onError and onCancel give false,
     * and onStart only logs. The throwable from onError is not passed on to the observer.
     */
    public UMShareListener createShareListener(final BaseObserver<Boolean> observer) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.debug(TAG, new Object[]{"onStart: "});

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.debug(TAG, new Object[]{"onResult: "});
                observer.onNext(true);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                observer.onNext(false);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                observer.onNext(false);
            }
        };
    }

    /**
     * alwaysTrue and confirmCopy both return true unconditionally. They are supplied as the
     * FileCopier.copy callback in shareImage and shareFile respectively.
     */
    private static boolean alwaysTrue() {
        return true;
    }

    private static boolean confirmCopy() {
        return true;
    }
}
