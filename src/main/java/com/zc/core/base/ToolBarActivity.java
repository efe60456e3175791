/*
 * Activity base that adds a toolbar: initToolBar, called by BaseActivity after the content layout
 * is set, inflates the tool_bar ViewStub and caches the toolbar and its title, left and right text
 * views. Navigation taps go through onBackPressed, so an open loading dialog closes before the
 * screen does. The right text view doubles as an icon button through its right compound drawable.
 */
package com.zc.core.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zc.core.R;
import com.zc.core.lifecycle.AbsLifecycleActivity;
import com.zc.core.lifecycle.AbsViewModel;

/**
 * 标题栏的基类
 * @param <T> AbsViewModel
 */
public abstract class ToolBarActivity<T extends AbsViewModel> extends AbsLifecycleActivity<T> {

    protected Toolbar mToolbar;
    protected TextView tvTitle;
    protected TextView tvLeft;
    protected TextView tvRight;
    protected View titleDiver;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // A ViewStub removes itself when inflated, so this only works on the first call; the stub
        // must be in the layout set before this runs.
        View viewTool = ((ViewStub) findViewById(R.id.tool_bar)).inflate();
        mToolbar = viewTool.findViewById(R.id.tool_bar_view);
        tvTitle = viewTool.findViewById(R.id.tv_title);
        tvLeft = viewTool.findViewById(R.id.tv_left);
        tvRight = viewTool.findViewById(R.id.tv_right);
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Looked up in the whole activity, not inside the toolbar view.
        titleDiver = findViewById(R.id.title_diver);
    }

    public void hideBackIcon() {
        mToolbar.setNavigationIcon(null);
    }

    public void showBackIcon() {
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(ToolBarActivity.this, R.drawable.ic_common_white));
    }

    public void showBackIcon(@DrawableRes int drawableRes) {
        mToolbar.setNavigationIcon(drawableRes);
    }

    public void hideTitleDiver() {
        titleDiver.setVisibility(View.GONE);
    }

    public void setTitle(@ColorRes int colorRes, @StringRes int titleRes) {
        // Only the color is guarded; setTitle below checks tvTitle again.
        if (tvTitle != null)
            tvTitle.setTextColor(getResources().getColor(colorRes));
        setTitle(titleRes);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        if (tvTitle != null) tvTitle.setText(titleId);
    }

    public void setTitle(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public void setRightText(@StringRes int title, @ColorRes int color) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(title);
        tvRight.setTextColor(getResources().getColor(color));
        // Removes any icon left by setRightImg so only the text shows.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void hideRightText() {
        tvRight.setVisibility(View.GONE);
    }

    public void setRightTextOnClick(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setRightImg(@DrawableRes int res) {
        setRightImg(res, null);
    }

    public void setRightImg(@DrawableRes int res, View.OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        // Icon goes on the right end of the text; existing text is kept.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        // A null listener keeps whatever click listener was set earlier.
        if (listener != null) tvRight.setOnClickListener(listener);
    }
}
