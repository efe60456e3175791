/*
 * Base activity that places every screen inside a shared frame: onCreate sets ac_base, finds its
 * PageContentView, and from then on every setContentView overload adds into that view instead of
 * replacing the window content. An IPageData holder drives error, empty and loading overlays on
 * pageAttachView, which is the whole content area unless a subclass chooses another view. A
 * LoadingDialog is built lazily and only shown after an 800 ms delay; hiding cancels both the
 * dialog and the pending show. The activity is registered with EventBus between onCreate and
 * onDestroy, and its base context carries the user's chosen language.
 */
package com.zc.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.norletia.base.domain.event.Event;
import com.umeng.socialize.UMShareAPI;
import com.zc.core.R;
import com.zc.core.ProgressBarHost;
import com.zc.core.dialog.LoadingDialog;
import com.zc.core.page.DefaultPageHolder;
import com.zc.core.page.PageContentView;
import com.zc.core.page.IPageData;
import com.zc.core.util.ButtonUtils;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so the activity itself can serve as the page reload listener.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ProgressBarHost {

  private static final String TAG = "BaseActivity";

  /**
   * Frame that receives the subclass layout.
   */
  protected PageContentView pageContentView;

  /**
   * Target of the show/hide page calls; starts as pageContentView.
   */
  protected PageContentView pageAttachView;

  protected LoadingDialog loadingDialog;

  public static final String SESSION = "SESSION";

  private IPageData mPageData = new DefaultPageHolder();

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to super directly because this class's own setContentView overloads add into
        // pageContentView, which is only found on the next line.
        super.setContentView(R.layout.ac_base);
        pageContentView = findViewById(R.id.fm_content_view);
        pageAttachView = pageContentView;
        // Reload taps from the page overlay end in onClick and then onReload.
        mPageData.setReloadListener(this);
        pageAttachView.setIPageData(mPageData);
        initStatusBar();
        // Must stay after pageContentView is found, since this overload inflates into it.
        setContentView(getLayoutId());
        initToolBar();
        initViews(savedInstanceState);
        initListener();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces the page-state holder, clears the click listener on the current attach view and
     * binds the new holder with this activity as reload listener.
     */
    public void setPageData(IPageData pageData) {
        mPageData = pageData;
        if (pageAttachView != null) {
            pageAttachView.setOnClickListener(null);
        }
        mPageData.setReloadListener(this);
        pageAttachView.setIPageData(mPageData);
    }

    public IPageData getPageData() {
        return mPageData;
    }

    /**
     * 指定Page View是哪一个View，默认为当前所有内容区域
     */
    public void setPageAttachView(PageContentView pageView) {
        // Later showError, showEmpty, showContentLoading and hidePageView calls go to this view.
        pageAttachView = pageView;
        pageView.setIPageData(mPageData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both a visible dialog and a delayed show still queued, so the runnable cannot
        // open a dialog after destruction.
        hideProgressBar();
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProgressBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgressBar();
    }

    @Override
    public void setContentView(View view) {
        pageContentView.addView(view);
    }

    @Override
    public void setContentView(int layoutId) {
        // A layout id of 0 means the subclass has no layout and the frame stays empty.
        if (layoutId != 0) {
            getLayoutInflater().inflate(layoutId, pageContentView, true);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        pageContentView.addView(view, params);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open loading dialog and only leaves the screen on the next press.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }


    public void showProgressBar(@StringRes int strId) {
        showProgressBar(strId, true);
    }

    public void showProgressBar(@StringRes int strId, boolean cancelable) {
        getLoadingDialog().setTitleRes(strId);
        getLoadingDialog().setCancelable(cancelable);
        // isShowing stays false during the 800 ms delay, so calls inside that window each post the
        // runnable again.
        if (!getLoadingDialog().isShowing()) {
            show();
        }
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    public void setProgressData(int progress) {
        getLoadingDialog().setProgressText(progress);
    }

    @Override
    public void showProgressBar() {
        getLoadingDialog().setTitleRes(0);
        show();
    }

    /**
     * One shared instance, so removeCallbacks in hideProgressBar can find and drop the pending
     * post.
     */
    Runnable showProgressRunnable = () -> getLoadingDialog().show();

    private void show() {
        // With the 800 ms delay, work that calls hideProgressBar sooner never shows the dialog at
        // all.
        pageContentView.postDelayed(showProgressRunnable, 800);
    }

    @Override
    public void hideProgressBar() {
        if (loadingDialog != null)
            loadingDialog.cancel();
        pageContentView.removeCallbacks(showProgressRunnable);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the language stored in user settings to every resource lookup of this activity.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    public void showErrorPage() {
        pageAttachView.showError();
    }

    public void showEmpty() {
        pageAttachView.showEmpty();
    }

    protected void showContentLoading() {
        pageAttachView.showLoading();
    }

    public void hidePageView() {
        pageAttachView.hide();
    }

    public abstract int getLayoutId();

    protected void initToolBar() {
    }

    /**
     * 子类可以重写这个
     */
    protected void initListener() {
    }

    public abstract void initViews(Bundle savedInstanceState);


    /**
     * Default only logs the tapped view; subclasses override it to reload their data.
     */
    protected void onReload(View view) {
    Logger.log(TAG, "onReload: ", view);
  }

  @Override
  public void onClick(View v) {
    // When ButtonUtils.isFastDoubleClick reports true for this view id, the tap is dropped before
    // onReload.
    if (ButtonUtils.isFastDoubleClick(v.getId())) {
      return;
    }
    onReload(v);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLocalChange(Event.ExitEvent exitEvent) {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshData(Event.RefreshPictureEvent refreshEvent) {

  }

  protected void onStateRefresh() {

  }

}
