/*
 * Shows a transient banner that hides itself 2000 ms after the last show call. Each call cancels
 * the pending hide before posting a new one, so quick repeated calls keep the banner up rather
 * than hiding it early. setModel shows a mode name under the fixed camera_model title, and
 * showHint shows only a title; the mode text stays hidden until the next setModel.
 */
package com.norletia.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CameraModeHintView extends LinearLayout {
    private TextView tvMode, tvTitle;

    public CameraModeHintView(@NonNull Context context) {
        this(context, null);
    }

    public CameraModeHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CameraModeHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.view_camera_model_hint, this);
        tvMode = findViewById(R.id.tv_model);
        tvTitle = findViewById(R.id.tv_model_title);
    }

    public void setModel(String title) {
        removeCallbacks(hideRunnable);
        tvMode.setText(title);
        tvTitle.setText(R.string.camera_model);
        tvMode.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, 2000);
    }

    public void showHint(String title) {
        removeCallbacks(hideRunnable);
        tvMode.setVisibility(GONE);
        tvTitle.setText(title);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, 2000);
    }

    /**
     * Held as a single instance so that removeCallbacks can match and cancel the hide that is
     * already posted.
     */
    Runnable hideRunnable = () -> setVisibility(GONE);
}
