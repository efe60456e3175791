/*
 * Shows a membership prompt as an activity, started by showVipDialog, which passes a title and
 * subtitle as Intent extras that initData puts into the two text views. The main button and the
 * task text both open the same web route with different page URLs, and the close icon finishes the
 * screen. onResume finishes the screen whenever the user is already a VIP, including when
 * returning from either page.
 */
package com.zc.core.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.model.state.CropQuadResult;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zc.core.R;
import com.zc.core.R2;
import com.zc.core.lifecycle.AbsLifecycleActivity;

public class VipDialogActivity extends AbsLifecycleActivity {
  @BindView(R2.id.imageView3) ImageView imageView3;
  @BindView(R2.id.tv_title) TextView tvTitle;
  @BindView(R2.id.tv_sub_title) TextView tvSubTitle;
  @BindView(R2.id.btn_main) Button btnMain;
  @BindView(R2.id.tv_do_task) TextView tvDoTask;
  @BindView(R2.id.constraintLayout) ConstraintLayout constraintLayout;
  @BindView(R2.id.iv_close) ImageView ivClose;

  public static final String TITLE = "TITLE";
  public static final String SUB_TITLE = "SUB_TITLE";

  @Override protected void dataObserver() {
    super.dataObserver();
  }

  @Override protected void onResume() {
    super.onResume();
    // Checked on every resume, so if VIP status changed while another page was in front, this
    // prompt closes as soon as it returns to the foreground.
    if (UserSettings.isVip()) {
      finish();
    }
  }

  @Override public void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    btnMain.setOnClickListener(v -> { openVipPage(v); });
    tvDoTask.setOnClickListener(v -> { openRewardPage(v);});
    ivClose.setOnClickListener(v -> {onCloseClick(v);});
  }

  private void openVipPage(View view) {
    // Both pages go through ARouter's "/web/user" route; only the URL extra differs, built from a
    // string resource with a base address formatted into it.
    ARouter.getInstance()
        .build("/web/user")
        .withString("URL", getString(R.string.vip_path,"https://app.example/h5"))
        .navigation(this);
  }

  private void openRewardPage(View view) {
    ARouter.getInstance()
        .build("/web/user")
        .withString("URL", getString(R.string.reward_path,"https://app.example/h5"))
        .navigation(this);
  }

  private void onCloseClick(View view) {
    finish();
  }

  @Override protected void onStateData(CropQuadResult data) {
    super.onStateData(data);
  }

  @Override public int getLayoutId() {
    return R.layout.ac_vip_dialog;
  }

  @Override protected void initData() {
    // getStringExtra returns null for a missing extra, and the text view then shows nothing.
    tvTitle.setText(getIntent().getStringExtra(TITLE));
    tvSubTitle.setText(getIntent().getStringExtra(SUB_TITLE));
  }

  public static void showVipDialog(Context context, String title, String subTitle) {
    Intent intent = new Intent(context, VipDialogActivity.class);
    intent.putExtra(TITLE, title);
    intent.putExtra(SUB_TITLE, subTitle);
    context.startActivity(intent);
  }
}
