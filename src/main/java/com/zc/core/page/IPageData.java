/*
 * Defines a pluggable state page. PageContentView inflates getLayoutRes, passes the inflated view
 * to bindViews, then calls showPage on each state change, while setReloadListener and
 * setPageConfig adjust what the states show and do.
 */
package com.zc.core.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * 加载状态配置
 */
public interface IPageData {

    /**
     * 状态显示布局
     */
    @LayoutRes
    int getLayoutRes();

    /**
     * 绑定必要的组件
     */
    void bindViews(Context context, View contentView);

    void restoreState(Bundle savedInstanceState);

    /**
     * 设置状态刷新
     */
    void setReloadListener(View.OnClickListener clickListener);

    /**
     * 更新显示状态
     */
    void showPage(PageType pageType);


    void setPageConfig(PageType key, @DrawableRes int iconRes, int msgRes, @StringRes int buttonText, View.OnClickListener listener);
}
