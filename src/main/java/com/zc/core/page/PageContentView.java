/*
 * Overlays a state page on its other children and inflates it lazily the first time a state is
 * shown. Each show method makes the overlay visible and asks the IPageData to render that state,
 * falling back to DefaultPageHolder when none was set; hide makes it gone. showLoading also
 * schedules a runnable that reapplies the loading state after 500 ms. Every other show call, and
 * hide, cancels that pending runnable first.
 */
package com.zc.core.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 数据内容加载状态
 */
public class PageContentView extends  FrameLayout {

    private IPageData pageData;
    private View  contentView;

    public PageContentView(@NonNull Context context) {
        super(context);
    }

    public PageContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setting a holder after the overlay has been inflated does not inflate again, since
     * contentView is already set.
     */
    public void setIPageData(IPageData pageData) {
        this.pageData = pageData;
    }

    /**
     * Creates the default holder without inflating its layout; inflation waits for the first show
     * call.
     */
    public IPageData getIPageData() {
        if (pageData == null) {
            pageData = new DefaultPageHolder();
        }
        return pageData;
    }

    public void showEmpty() {
        ensurePageReady();
        contentView.removeCallbacks(showLoadingRunnable);
        contentView.setVisibility(VISIBLE);
        pageData.showPage(PageType.EMPTY);
    }

    public void hide() {
        if (contentView != null) {
            contentView.removeCallbacks(showLoadingRunnable);
            contentView.setVisibility(GONE);
        }
    }

    public void showError() {
        ensurePageReady();
        contentView.removeCallbacks(showLoadingRunnable);
        contentView.setVisibility(VISIBLE);
        pageData.showPage(PageType.ERROR);
    }

    public void showLoading() {
        ensurePageReady();
        contentView.removeCallbacks(showLoadingRunnable);
        contentView.postDelayed(showLoadingRunnable, 500);
        contentView.setVisibility(VISIBLE);
        pageData.showPage(PageType.LOADING);

    }

    private void ensurePageReady() {
        if (pageData == null) {
            pageData = new DefaultPageHolder();
            inflateContentView();
        } else if (contentView == null) {
            inflateContentView();
        }
    }

    private void inflateContentView() {
        int layoutId = pageData.getLayoutRes();
        if (layoutId != 0) {

            contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            // -1, -1 is MATCH_PARENT for both dimensions, so the state page covers the whole
            // frame.
            addView(contentView, new LayoutParams(-1, -1));
            pageData.bindViews(getContext(), contentView);
        }
    }

    Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.setVisibility(VISIBLE);
            pageData.showPage(PageType.LOADING);
        }
    };
}
