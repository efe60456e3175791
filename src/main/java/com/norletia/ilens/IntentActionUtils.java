/*
 * Turns an incoming share or view Intent into an in-app document and opens the matching editor
 * screen. handleIntent shows the host's progress bar and runs dispatchIntent through an RxJava
 * chain. dispatchIntent picks a branch by action and MIME type, and getFileFromUri resolves each
 * Uri to a File before it reaches the PDF or image handlers. Each handler builds a Document,
 * stores it in DocumentSessionManager, fires its event and navigates with ARouter, so the target
 * screen reads the document from that session. A custom-scheme link instead posts its shareKey on
 * EventBus.
 */
package com.norletia.ilens;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.base.util.RxSchedulers;
import com.zc.core.ProgressBarHost;
import com.zc.core.util.Formatter;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;

public class IntentActionUtils {

    private static final String TAG = "IntentActionUtils";
    /**
     * 得到分享的内容，儿来分享跳转
     */
    public static void handleIntent(final Intent intent, final ProgressBarHost host) {

        if (host != null) {
            host.showProgressBar();
        }

         Observable.just(intent)
                .map((i) -> dispatchIntent(i))
                .compose(RxSchedulers.singleSchedulers())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o, CropQuadResult result) {
                        if (host != null) {
                            host.hideProgressBar();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (host != null) {
                            host.hideProgressBar();
                        }
                        e.printStackTrace();
                    }
                });

    }

    private static String dispatchIntent(Intent i) throws Exception {
        String action = i.getAction();
        Logger.log(TAG, "checkData: ", action, i.getData());
        if (TextUtils.equals(Intent.ACTION_SEND, action)) {
            String type = i.getType();
            Logger.log(TAG, "onRecIntent: ", type);
            if (!TextUtils.isEmpty(type) && (TextUtils.equals(type, "application/pdf") || type.startsWith("image/"))) {
                Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
                Logger.log(TAG, "onRecIntent: ", uri);
                handleFileUri(uri, type);
            }
        } else if (TextUtils.equals(Intent.ACTION_SEND_MULTIPLE, action)) {
            String type = i.getType();
            if (!TextUtils.isEmpty(type) && type.startsWith("image/")) {
                ArrayList<Uri> urisList = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                handleMultipleImages(urisList, type);
            }
        } else if (i.getData() != null) {
            Uri uri = i.getData();
            if (uri != null) {
                // A link with the app's custom scheme carries a shareKey query parameter; a
                // missing or empty key is ignored rather than opened as a file.
                if (TextUtils.equals(uri.getScheme(), "owlscanner")) {
                    String shareKey = uri.getQueryParameter("shareKey");
                    if (!TextUtils.isEmpty(shareKey)) {
                        handleShareKey(shareKey);
                    }
                } else {
                    handleFileUri(uri, "*");
                }
            }
        }
        return action;
    }

    /**
     * Files that resolve inside the app's own data directory are dropped. The extension is the
     * lowercased text after the last dot: "Scan.PDF" gives "pdf". A name with no dot yields the
     * whole name, which matches no branch, and extensions other than pdf, png, jpg and jpeg are
     * ignored.
     */
    private static void handleFileUri(Uri uri, String fileType) throws IOException {
        File file = IntentActionUtils.getFileFromUri(uri, fileType);
        if (file != null && !isInsideAppDataDir(file)) {
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
            if (TextUtils.equals(ext, "pdf")) {
                handlePdfFile(file);
            } else if (TextUtils.equals(ext, "png")
                    || TextUtils.equals(ext, "jpg")
                    || TextUtils.equals(ext, "jpeg")) {
                handleImageFile(file, ext);
            }
        }
    }
    /**
     * Unresolvable Uris and files in the app data directory are skipped, and the path returned by
     * compressImage is what goes into the document. All kept images form one Document and the
     * photo list opens at position 0; if none survive, nothing is stored or opened.
     */
    private static void handleMultipleImages(ArrayList<Uri> urisList, String type) throws IOException {
        if (urisList == null) return;
        List<File> files = new ArrayList<>();
        for (Uri uri : urisList) {
            File file = IntentActionUtils.getFileFromUri(uri, type);
            if (file != null && !isInsideAppDataDir(file)) {
                String imgPath = BitmapUtils.compressImage(file.getAbsolutePath());
                files.add(new File(imgPath));
            }
        }

        if (files.size() > 0) {
            Document document = DocumentFactory.fromFiles(files);
            DocumentSessionManager.getInstance().putDocument(document);
            document.sendEvent();
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/img/photolist")
                    .withInt("select_position", 0).navigation(AppUtil.getCurrentActivity());
        }
    }
    /**
     * Single-image form of handleMultipleImages: the compressed result becomes a one-file Document
     * and the same photo list route opens at index 0.
     */
    private static void handleImageFile(File file, String ext) throws IOException {
        if (file != null) {
            String imgPath = BitmapUtils.compressImage(file.getAbsolutePath());
            Document document = DocumentFactory.fromFiles(Arrays.asList(new File(imgPath)));
            DocumentSessionManager.getInstance().putDocument(document);
            document.sendEvent();
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/img/photolist")
                    .withInt("select_position", 0).navigation(AppUtil.getCurrentActivity());
        }
    }
    /**
     * PDFs are not compressed. The Document is built from the file path, and the editor route gets
     * the document's local path as the PATH extra.
     */
    private static void handlePdfFile(File file) {
        if (file != null) {
            Logger.log(TAG, "recPDFData: ", file.exists(), Formatter.formatFileSize(AppUtil.getCurrentActivity(), file.length()));
            Document document = DocumentFactory.fromPdfPath(file.getAbsolutePath());
            DocumentSessionManager.getInstance().putDocument(document);
            document.sendEvent();
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/pdf/edit").withString("PATH", document.getDocLocalPath()).navigation(AppUtil.getCurrentActivity());
        }
    }

    /**
     * Only posts the key; the work is done by whatever subscribes to StringEvent on the default
     * bus, and an event posted with no registered subscriber reaches nobody.
     */
    private static void handleShareKey(String shareKey) {
        EventBus.getDefault().post(new Event.StringEvent(shareKey));
    }

    /**
     * Both paths are canonicalized, so symlinks and ".." segments are resolved before comparing.
     * The appended separator stops a sibling such as "/data/x/pkg2/a" from matching a data dir of
     * "/data/x/pkg".
     */
    private static boolean isInsideAppDataDir(File file) throws IOException {
        String dataDir = new File(AppUtil.getAppContext().getApplicationInfo().dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }

    //获取外部app 传递过来的的文件

    public static File getFileFromUri(final Uri uri, String fileType) throws IOException {

        // For a file Uri, the decoded path is looked up in MediaStore's external images table; on
        // a match the stored path replaces it, and the id's content Uri is only logged. Without a
        // match, the decoded path is used as is. For a content Uri, the DATA column of the first
        // row gives the path, or null if no row comes back. Other schemes return null.
        Context ctx = AppUtil.getAppContext();
        if ("file".equals(uri.getScheme())) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = ctx.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    Logger.log(TAG, "getFileByUri: ", u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Files.FileColumns.DATA};
            String path = null;
            Cursor cursor = ctx.getContentResolver().query(uri, proj, null, null,
                    null);
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                    path = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }

            return path != null ? new File(path) : null;
        }
        return null;
    }

    /**
     * Returns the text after the last '/' of the Uri path: "/a/b.pdf" gives "b.pdf" and a trailing
     * slash gives "". A null Uri or a path with no slash gives null.
     */
    public static String getLastPathSegment(Uri uri) {
        if (uri == null) {
            return null;
        }

        String name = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            name = path.substring(cut + 1);
        }
        return name;

    }
}
