/*
 * Runs an activity that shows a remote prompt described by a Parcelable DialogData passed under
 * DATA: its titles, an optional highlight line and one main button. The main button either starts
 * a coin payment through OwlCoinsViewModel or opens a user page, chosen by the button type stored
 * as its tag. When the view model reports an order number, the activity finishes with RESULT_OK
 * and that number under ORDER_NUM, which getResultData reads back. A response with code 1 finishes
 * it without a result. A finishLogged flag limits the closing debug log to at most one line.
 */
package com.zc.core.window.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norletia.base.model.Envelope;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.resp.RemoteDialogResp;
import com.norletia.base.util.AppUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zc.core.R;
import com.zc.core.lifecycle.AbsLifecycleActivity;
import com.zc.core.util.PlatformUtil;
import com.zc.core.viewmodel.OwlCoinsViewModel;

import java.util.List;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;

public class RemoteDialog extends AbsLifecycleActivity<OwlCoinsViewModel> implements View.OnClickListener {


    TextView titleView;
    TextView subTitleView;

    TextView highlightView;

    TextView doTaskView;

    Button mainButton;

    public static final String DATA = "DATA";

    public static final String ORDER_NUM = "ORDER_NUM";

    RemoteDialogResp.DialogData dialogData;

    private String orderNum;

    private boolean finishLogged = false;


    /**
     * Builds the launch intent. Start it for a result so the caller can read the order number with
     * getResultData.
     */
    public static Intent getRemoteOwlPayIntent(Context context, RemoteDialogResp.DialogData dialogData) {
        Intent intent = new Intent(context, RemoteDialog.class);
        intent.putExtra(DATA, dialogData);
        return intent;
    }

    public static String getResultData(Intent intent) {
        return intent.getStringExtra(ORDER_NUM);
    }

    /**
     * Wraps an order number as the result intent that getResultData reads.
     */
    public static Intent createResultData(String orderNum) {
        Intent intent = new Intent();
        intent.putExtra(ORDER_NUM, orderNum);
        return intent;
    }


    /**
     * An order number result ends the activity and returns that number. A response envelope may
     * end it without one.
     */
    @Override
    protected void dataObserver() {
        super.dataObserver();
        mViewModel.getOrderNumResult().observe(this, this::finishWithOrderNum);
        mViewModel.getResponseResult().observe(this, this::handleResult);
    }

    private void finishWithOrderNum(String orderNum) {
        this.orderNum = orderNum;
        setResult(Activity.RESULT_OK, createResultData(orderNum));
        finish();
    }

    /**
     * Only code 1 closes the activity; any other code leaves it open.
     */
    private void handleResult(Envelope o) {
        if (o.code == 1) {
            finish();
        }
    }


    /**
     * Logs the lock key at most once. onDestroy logs only if this has not, so a normal close does
     * not log twice.
     */
    @Override
    public void finish() {
        super.finish();
        if (!finishLogged) {
            finishLogged = true;
            Logger.debug("Zc", "onDestroy: ", dialogData.getLockKey());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!finishLogged) {
            Logger.debug("Zc", "onDestroy: ", dialogData.getLockKey());
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A missing DATA extra ends the activity at once. finishLogged is set first so that
        // neither finish nor onDestroy reads the null dialogData.
        dialogData = getIntent().getParcelableExtra(DATA);


        if (dialogData == null) {
            finishLogged = true;
            finish();
            return;
        }


        mainButton = findViewById(R.id.btn_main);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);

        highlightView = findViewById(R.id.tv_highlight_title);

        doTaskView = findViewById(R.id.tv_do_task);

        mainButton.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);


        titleView.setText(dialogData.getTitle());

        subTitleView.setText(dialogData.getSubTitle());


        // Null or empty highlight text hides the line rather than leaving it blank.
        if (!TextUtils.isEmpty(dialogData.getHighlightTitle())) {
            highlightView.setText(dialogData.getHighlightTitle());
            highlightView.setVisibility(View.VISIBLE);
        } else {
            highlightView.setVisibility(View.GONE);
        }


        // A type 1 (coin pay) or type 2 button feeds the main button; when several exist the last
        // one wins. The tag lets onClick pick the action.
        List<RemoteDialogResp.ButtonStyle> btns = dialogData.getBtns();


        // With no button list, the main button keeps its layout text and gets no tag, so onClick
        // ignores taps on it.
        if (btns != null) {
            for (int i = 0; i < btns.size(); i++) {
                if (btns.get(i).getType() == 1 || btns.get(i).getType() == 2) {
                    mainButton.setText(btns.get(i).getText());
                    mainButton.setTag(btns.get(i));
                }
            }
        }

        doTaskView.setOnClickListener(this::openUserPage);

    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Opens the web user route with a URL built by formatting the reward_path string with a base
     * address.
     */
    private void openUserPage(View view) {
        ARouter.getInstance().build("/web/user").withString("URL", getString(R.string.reward_path,"https://rewards.example/h5")).navigation(this);
    }

    /**
     * Opens the recharge page only when the state data has status 1 and code "30001"; any other
     * state gets only the base handling.
     */
    @Override
    protected void onStateData(CropQuadResult data) {
        super.onStateData(data);
        if (data != null) {
            if (data.getStatus() == 1) {
                if (!TextUtils.isEmpty(data.getCode())) {
                    if (TextUtils.equals("30001", data.getCode())) {
                        AppUtil.openUserPage(this, getString(R.string.recharge_path));
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_watermark;
    }

    /**
     * Acts only when the tag is a ButtonStyle set in initViews. Type 2 opens the button's action,
     * and any other type does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof RemoteDialogResp.ButtonStyle) {
            RemoteDialogResp.ButtonStyle button = (RemoteDialogResp.ButtonStyle) v.getTag();
            switch (button.getType()) {
                case 1:
                    showProgressBar();
                    // Type 1 sends the button text, parsed as a decimal int, to createPayOrder.
                    // For example, text "50" orders 50, but non-numeric text makes parseInt throw.
                    mViewModel.createPayOrder(Integer.parseInt(button.getText()));
                    break;
                case 2:
                    AppUtil.openUserPage(this, button.getAction());
                    break;
            }
        }
    }


    private void launchWeChat() {
        String packageName = "com.tencent.mm";
        if (PlatformUtil.isInstallApp(this, packageName)) {
            Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntentForPackage);
        } else {
            ToastUtils.showShort(R.string.not_install_wechat);
        }

    }


}
