/*
 * Fragment counterpart of the toolbar base: initToolBar, run by onCreateView before initView,
 * inflates the tool_bar stub from the fragment root and caches the toolbar, title and side text
 * views. Visibility is remembered in toolBarVisible, so hideToolBar works both before and after
 * the toolbar exists. Navigation taps are passed to the host activity's onBackPressed.
 */
package com.zc.core.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.zc.core.R;
import com.zc.core.lifecycle.AbsLifecycleFragment;
import com.zc.core.lifecycle.AbsViewModel;

public abstract class ToolBarFragment<T extends AbsViewModel> extends AbsLifecycleFragment<T> {

    protected Toolbar toolbar;
    protected TextView leftText;
    protected TextView rightText;
    protected TextView titleText;
    /**
     * Read by initToolBar, so a hideToolBar call made before the views exist still takes effect.
     */
    private boolean toolBarVisible = true;

    protected View titleDiver;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Stub inflation works once; the stub must be in the frame or the subclass layout inflated
        // before this runs.
        View viewTool = ((ViewStub) getViewById(R.id.tool_bar)).inflate();
        toolbar = viewTool.findViewById(R.id.tool_bar_view);
        titleText = viewTool.findViewById(R.id.tv_title);
        leftText = viewTool.findViewById(R.id.tv_left);
        rightText = viewTool.findViewById(R.id.tv_right);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // Looked up inside the toolbar view, unlike the activity version, which searches the whole
        // screen.
        titleDiver = viewTool.findViewById(R.id.title_diver);
        if (!toolBarVisible) toolbar.setVisibility(View.GONE);
    }

    private void onNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    public void hideToolBar() {
        toolBarVisible = false;
        // Views may not exist yet; the flag alone then hides the toolbar once it is built.
        if (toolbar != null) toolbar.setVisibility(View.GONE);
    }

    public TextView getTitleView() {
        return titleText;
    }

    public void setBackIcon(@DrawableRes int drawableRes) {
        toolbar.setNavigationIcon(drawableRes);
    }

    public void showBackIcon() {
        // Uses a different default icon than the activity version.
        toolbar.setNavigationIcon(R.drawable.ic_common_back);
    }

    protected void hideTitleDiver() {
        if (titleDiver != null) titleDiver.setVisibility(View.GONE);
    }


    public void setTitleRes(@StringRes int titleId) {
        if (titleText != null) titleText.setText(titleId);
    }

    public void setTitle(String title) {
        if (titleText != null) titleText.setText(title);
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public void setRightText(@StringRes int title, @ColorRes int color) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(title);
        // Compound drawables are kept here, so an icon set by setRightImg stays next to the text.
        rightText.setTextColor(getResources().getColor(color));
    }

    public void setRightImg(@DrawableRes int res, View.OnClickListener listener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        // Always replaces the listener; passing null removes the earlier one.
        rightText.setOnClickListener(listener);
    }

    public void hideRightText() {
        rightText.setVisibility(View.GONE);
    }

    public void setRightTextOnClick(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
