/*
 * Base fragment that wraps each subclass layout in a shared fragment_base frame, with page-state
 * overlays, a loading dialog and a one-time lazy load. onCreateView inflates the frame, finds its
 * PageContentView, inflates getLayoutResId into it and then runs initToolBar, initView and
 * initListener in that order. Error, empty and loading overlays go to pageAttachView and are
 * suppressed while the page is muted; hidePageView is not. Resume and pause each cancel the dialog
 * and report page start and end to the analytics agent under the class's simple name.
 */
package com.zc.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norletia.base.domain.event.Event;
import com.norletia.base.model.state.CropQuadResult;
import com.umeng.analytics.MobclickAgent;
import com.zc.core.R;
import com.zc.core.dialog.LoadingDialog;
import com.zc.core.ProgressBarHost;
import com.zc.core.page.DefaultPageHolder;
import com.zc.core.page.PageContentView;
import com.zc.core.page.IPageData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements ProgressBarHost {

    public static final String SESSION = "SESSION";

    /**
     * Cleared after the first lazyLoad, so lazy loading runs once per instance.
     */
    protected boolean mIsFirstVisible = true;
    /**
     * Set in onAttach and onCreateView, nulled in onDestroyView and onDetach.
     */
    protected FragmentActivity activity;
    private LoadingDialog loadingDialog;

    private IPageData mPageData = new DefaultPageHolder();
    /**
     * When true, error, empty and loading overlays are not shown.
     */
    private boolean isMutePage = false;

    protected View rootView;
    protected PageContentView pageContentView;

    protected PageContentView pageAttachView;

    public BaseFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMutePage(boolean mutePage) {
        isMutePage = mutePage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void respResultException(Event.ModelEvent event) {
        onViewModelStatus(event.model);
    }

    protected abstract void onViewModelStatus(CropQuadResult model);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored here because onDestroyView clears it while the fragment stays attached.
        activity = getActivity();
        // Inflated with a null parent, so attributes on the root tag of fragment_base that need a
        // parent's layout params are not applied.
        rootView = inflater.inflate(R.layout.fragment_base, null, false);
        pageContentView = getViewById(R.id.fm_content_view);
        pageAttachView = pageContentView;
        mPageData.setReloadListener(reLoadClickListener);
        int layoutResID = getLayoutResId();
        // A layout id of 0 leaves the frame empty.
        if (layoutResID != 0) {
            getLayoutInflater().inflate(layoutResID, pageContentView, true);
        }

        // initToolBar runs before initView, so subclasses can use toolbar views inside initView.
        initToolBar();
        initView(savedInstanceState);
        initListener();
        return rootView;
    }

  /**
   * Delegates through onReload, so a subclass override of onReload receives reload taps.
   */
  View.OnClickListener reLoadClickListener = view -> onReload(view);

  public void setPageData(IPageData pageData) {
    mPageData = pageData;
    if (pageAttachView != null) {
      pageAttachView.setOnClickListener(null);
    }
    mPageData.setReloadListener(reLoadClickListener);
    pageAttachView.setIPageData(mPageData);
  }

  public IPageData getPageData() {
    return mPageData;
  }

  /**
   * 指定Page View是哪一个View，默认为当前所有内容区域
   */
  public void setPageAttachView(PageContentView pageView) {
    pageAttachView = pageView;
    pageView.setIPageData(mPageData);
  }

  @Override
  public void onResume() {
    super.onResume();
    hideProgressBar();
    MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    hideProgressBar();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
  }

  protected void onVisible() {
    // Loads only on a shown transition while resumed; if showing happens before resume, the flag
    // stays true for a later show.
    if (mIsFirstVisible && isResumed()) {
      lazyLoad();
      mIsFirstVisible = false;
    }
  }

  protected void lazyLoad() {

  }

  protected void onInVisible() {

  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      onVisible();
    } else {
      onInVisible();
    }
  }

  public LoadingDialog getLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getContext());
    }
    return loadingDialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    hideProgressBar();
    activity = null;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = (FragmentActivity) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activity = null;
  }

  public View getRootView() {
    return rootView;
  }

  protected <T extends View> T getViewById(int viewId) {
    // Only usable after onCreateView has set rootView; an earlier call throws
    // NullPointerException.
    return rootView.findViewById(viewId);
  }

  public abstract int getLayoutResId();

  protected void initToolBar() {
  }

  public abstract void initView(Bundle savedInstanceState);

  protected abstract void initListener();

  protected void onReload(View view) {

  }

  @Override
  public void showProgressBar() {
    // Unlike the activity, the dialog appears at once with no delay and can be cancelled.
    getLoadingDialog().setTitleRes(0);
    getLoadingDialog().setCancelable(true);
    getLoadingDialog().show();
  }

  @Override
  public void hideProgressBar() {
    if (loadingDialog != null)
      loadingDialog.cancel();
  }

  public void showProgressBar(@StringRes int strId, boolean cancelable) {
    getLoadingDialog().setTitleRes(strId);
    getLoadingDialog().setCancelable(cancelable);
    getLoadingDialog().show();
  }

  public void showErrorPage() {
    if (!isMutePage)
      pageAttachView.showError();
  }

  public void showEmpty() {
    if (!isMutePage)
      pageAttachView.showEmpty();
  }

  protected void showContentLoading() {
    if (!isMutePage)
      pageAttachView.showLoading();
  }

  public void hidePageView() {
    // Runs even when the page is muted.
    pageAttachView.hide();
  }

  public boolean onBackPressed() {
    return false;
  }
}
