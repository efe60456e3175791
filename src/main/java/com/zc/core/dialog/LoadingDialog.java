/*
 * Frameless dialog showing an animated image and an optional title. Views are bound only in
 * onCreate, so setTitleRes and hideImage store their values and touch views only if they are
 * already bound. show applies both values again on every call. The animation starts in show and
 * stops in dismiss.
 */
package com.zc.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zc.core.R;
import com.zc.core.R2;

public class LoadingDialog extends Dialog {


    @BindView(R2.id.imageView)
    ImageView imageView;
    @BindView(R2.id.tv_title)
    TextView tvTitle;

    private AnimationDrawable animation;
    private int imageVisibility = View.VISIBLE;
    @StringRes
    private int titleRes;

    public LoadingDialog(Context context) {
        super(context, R.style.dialogNoBg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ButterKnife.bind(this);
        // The layout's image drawable must be an AnimationDrawable, or this cast fails.
        animation = (AnimationDrawable) imageView.getDrawable();
    }

    public void setCount(int count) {
    }

    public void setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
        if (tvTitle != null && titleRes != 0) {
            tvTitle.setText(titleRes);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        imageView.setVisibility(imageVisibility);
        animation.start();
        // A titleRes of 0 means no title: the text is cleared and the view removed from the
        // layout.
        if (titleRes != 0) {
            tvTitle.setText(titleRes);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("");
            tvTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The null check covers a dismiss before the first show, when onCreate has not run yet.
        super.dismiss();
        if (animation != null) {
            animation.stop();
        }
    }

    public void hideImage() {
        imageVisibility = View.GONE;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the number after the title text: title "Loading" with place 3 gives "Loading 3".
     * titleRes must name a real string resource here.
     */
    public void setProgressText(int place) {
        if (tvTitle != null) {
            tvTitle.setText(getContext().getString(titleRes) + " " + place);
        }
    }
}
