/*
 * Toolbar variant of the document-session base activity: the session id comes from the launching
 * intent, the document is resolved through the session manager, and lifecycle callbacks are
 * reported to it. On top of single- and multi-file sharing, it can share all pictures of a
 * document: an Rx stream produces their preview files, which are then handed to the multi-image
 * share dialog. One reused share dialog carries this activity as its progress listener and the
 * current document.
 */
package com.zc.core.session;

import android.os.Bundle;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.naming.SessionSource;
import com.norletia.base.util.RxSchedulers;
import com.zc.core.base.ToolBarActivity;
import com.zc.core.glide.picture.PictureImgProvide;
import com.zc.core.lifecycle.AbsViewModel;
import com.zc.core.share.ShareContent;
import com.zc.core.window.ShareDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DocumentToolBarActivity<T extends AbsViewModel> extends ToolBarActivity<T> implements SessionSource {

    protected ShareDialog shareDialog;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the session is already known during the base class's setup.
        sessionId = getIntent().getStringExtra("sessionId");
        DocumentSessionManager.getInstance().onActivityResumed(this);
        super.onCreate(savedInstanceState);
    }

    protected void shareData(File file) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setProgressListener(this);
        shareDialog.setDocument(getDocument());
        shareDialog.setShareContent(ShareContent.fromFile(file));
        shareDialog.show();
    }


    /**
     * The progress bar is shown here and hidden on both the success path and the error path.
     */
    public void shareAllData(List<Picture> pictures) {
        showProgressBar();
        Observable.create(new ObservableOnSubscribe<List<File>>() {
            @Override
            public void subscribe(ObservableEmitter<List<File>> emitter) throws Exception {
                List<File> files = new ArrayList<>();
                // Each preview file is produced synchronously with call(). An exception from any
                // one picture aborts the whole emission, so no partial list is shared. Files keep
                // the order of the pictures list, and an empty list emits an empty list.
                for (Picture picture : pictures) {

                    File file = PictureImgProvide.getInstance().getPreviewFileCallable(picture).call();
                    files.add(file);
                }
                emitter.onNext(files);

            }
        }).compose(RxSchedulers.singleSchedulers())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only hides the progress bar; the error itself still passes on to the
                        // observer.
                        hideProgressBar();
                    }
                })
                .subscribe(new BaseObserver<List<File>>() {
                    @Override
                    protected void onSuccess(List<File> imgFiles, CropQuadResult cropQuadResult) {
                        handleFiles(imgFiles, cropQuadResult);
                    }

                    // Hides the progress bar first, then shares the whole list as MULTIPLE_IMG
                    // content.
                    protected void handleFiles(List<File> imgFiles, CropQuadResult cropQuadResult) {
                        hideProgressBar();
                        shareData(imgFiles);
                    }
                });
    }


    /**
     * Unlike shareData(File), the content type is forced to IMG instead of being derived from the
     * file's media type and name.
     */
    protected void shareImgFile(File imgFile) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setProgressListener(this);
        shareDialog.setDocument(getDocument());
        shareDialog.setShareContent(ShareContent.createImage(imgFile));
        shareDialog.show();
    }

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
    public Document getDocument() {
        return DocumentSessionManager.getInstance().getDocument(getSessionId());
    }


    @Override
    protected void onResume() {
        super.onResume();
        DocumentSessionManager.getInstance().onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DocumentSessionManager.getInstance().onActivityDestroyed(this);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

}
