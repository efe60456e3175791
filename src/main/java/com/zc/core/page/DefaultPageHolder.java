/*
 * Supplies the view contents for the loading, error and empty states of a state page. The
 * constructor fills a map from PageType to PageConfig with defaults. bindViews must run before
 * showPage, which reads the entry for the requested type and sets the icon, message and button of
 * the inflated common_page layout from it. setPageConfig replaces an entry and also updates the
 * views already bound. The listener passed to setReloadListener is reached from the default error
 * button and from the button's first click handler.
 */
package com.zc.core.page;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zc.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Default state holder built on R.layout.common_page. Each PageType maps to a PageConfig. A
 * resource id of 0 hides that view, and a null listener hides the button.
 */
public class DefaultPageHolder implements IPageData {

    /**
     * One entry per state. Putting a key again replaces its config, and a type with no entry makes
     * showPage change nothing.
     */
    private Map<PageType, PageConfig> pageConfigs;
    //默认图标
    private ImageView imageView;
    //默认文字
    TextView messageView;
    //默认按钮
    private Button reloadButton;
    //默认  重试
    private View.OnClickListener clickListener;

    /**
     * Only the error state gets a button by default. Its handler forwards to whatever reload
     * listener is set later, so setReloadListener may be called after construction.
     */
    public DefaultPageHolder() {
        pageConfigs = new HashMap<>();
        pageConfigs.put(PageType.LOADING, new PageConfig(R.drawable.loading, 0));
        pageConfigs.put(PageType.ERROR, new PageConfig(R.drawable.img_error, R.string.error_page, R.string.re_load, this::onErrorRetry));
        pageConfigs.put(PageType.EMPTY, new PageConfig(R.drawable.img_empty, R.string.def_page_empty));
    }

    /**
     * Stores the new config first, then updates bound views only with non-zero ids and a non-null
     * listener. Nothing is hidden here, and the button's click handler stays as it was until
     * showPage runs for this key.
     */
    @Override
    public void setPageConfig(PageType key, @DrawableRes int iconRes, int msgRes, @StringRes int buttonText, View.OnClickListener listener) {
        pageConfigs.put(key, new PageConfig(iconRes, msgRes, buttonText, listener));
        if (messageView != null) {
            if (msgRes != 0)
                messageView.setText(msgRes);
        }
        if (imageView != null) {
            if (iconRes != 0)
                imageView.setImageResource(iconRes);
        }
        if (reloadButton != null) {
            if (listener != null) {
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText(buttonText);
            }
        }
    }

    @Override
    public void setReloadListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This goes through the field so the default error config does not capture a listener at
     * construction time. With no listener set, a click does nothing.
     */
    private void onErrorRetry(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_page;
    }

    @Override
    public void bindViews(Context context, View contentView) {
        imageView = contentView.findViewById(R.id.iv_content);
        messageView = contentView.findViewById(R.id.tv_content);
        reloadButton = contentView.findViewById(R.id.btn_reload);
        // This handler is only the first one: showPage swaps in the config's own listener whenever
        // the shown state has one.
        reloadButton.setOnClickListener(this::onReloadButtonClick);
    }

    private void onReloadButtonClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void showPage(PageType pageType) {
        PageConfig pageConfig = pageConfigs.get(pageType);
        if (pageConfig != null) {
            if (messageView != null) {
                if (pageConfig.messageRes != 0) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(pageConfig.messageRes);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }

            if (imageView != null) {
                if (pageConfig.iconRes != 0) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(pageConfig.iconRes);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            // The button is shown only for states with a listener. Otherwise it is hidden.
            if (pageConfig.buttonListener != null) {
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setText(pageConfig.buttonTextRes);
                reloadButton.setOnClickListener(pageConfig.buttonListener);
            } else {
                reloadButton.setVisibility(View.GONE);
            }

            // The LOADING icon is cast to AnimationDrawable and started, so the drawable
            // configured for that state needs to be one. It is started again on each
            // showPage(LOADING).
            if (pageType == PageType.LOADING) {
                AnimationDrawable  drawable = (AnimationDrawable) imageView.getDrawable();
                drawable.start();
            }

        }
    }

    @Override
    public void restoreState(Bundle bundle) {

    }

    /**
     * Holds the settings for one page state. iconRes or messageRes of 0 hides that view, and a
     * null buttonListener hides the button.
     */
    static class PageConfig {
        @DrawableRes
        int iconRes;

        int messageRes;

        View.OnClickListener buttonListener;
        int buttonTextRes;

        /**
         * With no listener, buttonTextRes stays 0 and showPage hides the button for this state.
         */
        public PageConfig(@DrawableRes int iconRes, int msgRes) {
            this.iconRes = iconRes;
            this.messageRes = msgRes;
        }


        public PageConfig(@DrawableRes int iconRes, int msgRes, @StringRes int buttonText, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.messageRes = msgRes;
            this.buttonListener = listener;
            this.buttonTextRes = buttonText;
        }
    }
}
