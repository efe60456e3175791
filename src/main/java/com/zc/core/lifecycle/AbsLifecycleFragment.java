/*
 * Base fragment that mirrors the activity's view-model wiring and adds back-press registration and
 * file sharing. initView binds views and resolves the view model, in the fragment's own scope or
 * the host activity's depending on getViewModelForActivity. It then observes the model's status
 * with onViewModelStatus, runs the addViewModel and dataObserver hooks and posts initData.
 * onCreate registers with EventBus and records an AbsLifecycleActivity host; onStart then reports
 * this fragment to that host as back handler, and onDestroy unregisters. The shareData overloads
 * and shareAllData prepare files, the picture ones through Rx on RxSchedulers.singleSchedulers,
 * and fill one lazily created ShareDialog.
 */
package com.zc.core.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.naming.SessionSource;
import com.norletia.base.util.ListUtil;
import com.norletia.base.util.RxSchedulers;
import com.zc.core.base.BaseFragment;
import com.zc.core.glide.picture.PictureImgProvide;
import com.zc.core.share.ShareContent;
import com.zc.core.util.TUtil;
import com.zc.core.window.ShareDialog;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends BaseFragment {

    private static final String TAG = "AbsLifecycleFragment";

    protected T mViewModel;

    /**
     * Non-null only when the host is an AbsLifecycleActivity.
     */
    protected BackHandleInterface backHandleInterface;
    protected Observer observer;

    public AbsLifecycleFragment() {
        // Bound virtually, so an override of onViewModelStatus in a subclass receives the status
        // results.
        observer = (Observer<CropQuadResult>) this::onViewModelStatus;
    }

    /**
     * Returning true keeps this fragment as the host's back handler even after other fragments
     * start.
     */
    public boolean ignoreOtherBack() {
        return false;
    }

    public Document getDocument() {
        // A host implementing SessionSource supplies the document; any other host falls back to
        // the session manager's current document.
        if (getActivity() instanceof SessionSource) {
            return ((SessionSource) getActivity()).getDocument();
        }
        return DocumentSessionManager.getInstance().getCurrentDocument();
    }

    protected List<AbsViewModel> initViewModels (){
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        final Class<T> clazz = TUtil.getInstance(this, 0);
        // When TUtil yields no class, mViewModel stays null, but the hooks and initData still run.
        if (clazz != null) {
            if (getViewModelForActivity()) {
                // The activity-scoped instance is shared with the host and with sibling fragments.
                // Its status is observed until the fragment is destroyed.
                mViewModel = vmProviders(getActivity(), clazz);
            } else {
                // Fragment scope: the instance lives in this fragment's store and is cleared in
                // onDestroyView.
                mViewModel = vmProviders(this, clazz);
            }
        }
        addViewModel();
        dataObserver();
        // Posted so initData runs after initView and the hooks have returned.
        pageContentView.post(() -> initData());
    }

    @Override
    protected void initListener() {

    }

    protected void addViewModel() {

    }

    /**
     * Read once in initView; changing the answer afterwards does not move an existing mViewModel.
     */
    public boolean getViewModelForActivity() {
        return false;
    }

    protected void dataObserver() {

    }

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the store calls onCleared on fragment-scoped models, so AbsViewModel drops its
        // repository and a view recreated from the back stack gets new instances; activity-scoped
        // models are untouched.
        getViewModelStore().clear();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Pairs with unregister in onDestroy, so subscribers such as onRefreshData get events only
        // between the two.
        EventBus.getDefault().register(this);
        if (getActivity() instanceof AbsLifecycleActivity) {
            backHandleInterface = (AbsLifecycleActivity) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (backHandleInterface != null) {
            // Each start offers this fragment as back handler; the host refuses while its current
            // handler's ignoreOtherBack returns true.
            backHandleInterface.onSelectedFragment(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected <V extends AbsViewModel> V vmProviders(Fragment fragment, @NonNull Class<V> modelClass) {
        if (modelClass != null) {
            // Observed with the fragment as lifecycle owner.
            V t = ViewModelProviders.of(fragment).get(modelClass);
            if (t.getStatusStore() != null) {
                t.getStatusStore().observeStatus(fragment, observer);
            }
            return t;
        }
        return null;
    }

    protected <V extends AbsViewModel> V vmProviders(FragmentActivity fragment, @NonNull Class<V> modelClass) {
        if (modelClass != null) {
            // The activity's provider returns the same instance to the host and every fragment
            // asking for this class, while the observer is still tied to this fragment.
            V t = ViewModelProviders.of(fragment).get(modelClass);
            if (t.getStatusStore() != null) {
                t.getStatusStore().observeStatus(this, observer);
            }
            return t;
        }
        return null;
    }

    @Override
    protected void onViewModelStatus(CropQuadResult result) {
        hideProgressBar();
        switch (result.getStatus()) {
            case 0:
                if (result.isShowPage()) {
                    showEmpty();
                }
                break;
            case 1:
                if (result.isShowPage()) {
                    hidePageView();
                    showErrorPage();
                } else {
                    if (getActivity() instanceof AbsLifecycleActivity) {
                        ((AbsLifecycleActivity) getActivity()).checkErrorCode(result.getCode(), result.getMessage());
                    }
                }
                break;
            case 4:
                if (result.isShowPage()) {
                    hidePageView();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(Event.RefreshPictureEvent message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Built on first use and reused, so each share call overwrites its document, listener and
     * content.
     */
    ShareDialog shareDialog;

    protected void shareData(File file) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getContext());
        }
        showProgressBar();
        shareDialog.setDocument(getShareDocument(null));
        shareDialog.setProgressListener(this);
        shareDialog.setShareContent(ShareContent.fromFile(file));
        shareDialog.show();
    }

    protected void shareData(Picture picture) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getContext());
        }
        // The preview file is made on the RxSchedulers.singleSchedulers scheduler; if the callable
        // throws, Observable.create routes it to onError and no dialog is shown.
        Observable.create(emitter -> emitter.onNext(PictureImgProvide.getInstance().getPreviewFileCallable(picture).call()))
                .compose(RxSchedulers.singleSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object data, CropQuadResult state) {
                        handleShareFile((File) data, state);
                    }

                    protected void handleShareFile(File file, CropQuadResult result) {
                        // The shared document holds only this picture.
                        shareDialog.setDocument(getShareDocument(picture));
                        shareDialog.setProgressListener(AbsLifecycleFragment.this);
                        shareDialog.setShareContent(ShareContent.fromFile(file));
                        shareDialog.show();
                    }
                });
    }

    private Document getShareDocument(Picture picture) {
        // Without a picture the fragment's own document is returned; with one, the
        // ListUtil.deepCopy result of the session's current document is trimmed to that single
        // picture.
        if (picture == null) {
            return getDocument();
        }
        Document document = (Document) ListUtil.deepCopy(DocumentSessionManager.getInstance().getCurrentDocument());
        document.getImageResults().clear();
        document.getImageResults().add(picture);
        return document;
    }

    protected void shareData(List<File> files) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity());
        }
        shareDialog.setDocument(getShareDocument(null));
        shareDialog.setProgressListener(this);
        // All files are sent as one multi-image share.
        shareDialog.setShareContent(ShareContent.createMultipleImages(files));
        shareDialog.show();
    }

    public void shareAllData(List<Picture> images) {
        showProgressBar();
        // One preview file per picture, in list order. An empty list shares an empty image list.
        // The progress bar stays up until the files are ready or one fails.
        Observable.create(emitter -> {
            List<File> files = new ArrayList<>();
            for (Picture p : images) {
                files.add(PictureImgProvide.getInstance().getPreviewFileCallable(p).call());
            }
            emitter.onNext(files);
        })
                .compose(RxSchedulers.singleSchedulers())
                .doOnError(e -> hideProgressBar())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object data, CropQuadResult state) {
                        handleShareFiles((List<File>) data, state);
                    }

                    protected void handleShareFiles(List<File> files, CropQuadResult result) {
                        // Hidden before shareData, which, unlike the single-file overload, does
                        // not show the progress bar again.
                        hideProgressBar();
                        shareData(files);
                    }
                });

    }
}
