/*
 * Settings screen that turns a watermark on or off and edits its custom text. Switch changes call
 * the view model's updateSetting. handleSettingResult then reads the response LiveData, saves the
 * result for code 2 and, on a disable, resets the related preferences and the switch. Typing saves
 * the trimmed text through AppSettings.setUserName and sets watermarkChanged, which makes onPause
 * post a SyncEvent. onDestroy always enqueues a one-time WatermarkWork request tagged "watermark".
 * setWatermarkChecked changes the switch without firing switchListener, so code-driven changes
 * never send another request.
 */
package com.norletia.ilens.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.Envelope;
import com.norletia.base.util.AppPreferences;
import com.norletia.base.util.AppSettings;
import com.norletia.ilens.R;
import com.norletia.ilens.viewmodel.SettingViewModel;
import com.kyleduo.switchbutton.SwitchButton;
import com.zc.core.base.ToolBarFragment;
import com.zc.core.work.WatermarkWork;

public class SettingWatermarkFragment extends ToolBarFragment<SettingViewModel> implements TextWatcher {

    @BindView(R.id.watermark_status)
    SwitchButton watermarkStatus;
    @BindView(R.id.iv_watermark_bg)
    ImageView ivWatermarkBg;
    @BindView(R.id.iv_watermark_code)
    ImageView ivWatermarkCode;
    @BindView(R.id.tv_user_watermark)
    TextView tvUserWatermark;
    @BindView(R.id.ll_user_definition)
    LinearLayout llUserDefinition;
    @BindView(R.id.et_watermark)
    EditText etWatermark;
    /**
     * Set to true by enabling the switch or by any text change. It is never cleared, and only
     * onPause reads it.
     */
    private boolean watermarkChanged = false;

    public static SettingWatermarkFragment newInstance() {
        return new SettingWatermarkFragment();
    }


    /**
     * Turning the switch off does not leave it off. The switch is forced back on without firing
     * this listener, a progress bar is shown and the disable request is sent. The switch goes off
     * only when handleSettingResult gets a code 2 response whose tag is false. Turning it on sends
     * the request at once and refreshes the view right away.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                ivWatermarkCode.setVisibility(View.GONE);
                setWatermarkChecked(true);
                showProgressBar();
                mViewModel.updateSetting(false, null);
            } else {
                mViewModel.updateSetting(true, null);
                // UserSettings.isFirstLaunch is what initView uses as the switch's starting state,
                // so this keeps the switch on for the next visit.
                UserSettings.markFirstLaunch();
                watermarkChanged=true;
                refreshWatermarkView();
            }
        }
    };

    /**
     * Chooses between three states. A non-VIP user sees only the code image. A VIP with the switch
     * off sees nothing. A VIP with the switch on sees the custom-text area plus either the account
     * name or, when the name is empty, the code image.
     */
    private void refreshWatermarkView() {
        if (UserSettings.isVip()) {
            boolean checked = watermarkStatus.isChecked();
            String name = AppSettings.getAccountName();
            if (checked) {
                llUserDefinition.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(name)) { // 用户名称不为空显示水印文字
                    tvUserWatermark.setVisibility(View.VISIBLE);
                    ivWatermarkCode.setVisibility(View.GONE);
                    tvUserWatermark.setText(name);
                    // Once initListener has attached the text watcher, this setText fires
                    // onTextChanged. That writes the name back through setUserName and sets
                    // watermarkChanged to true.
                    etWatermark.setText(name);
                } else {
                    ivWatermarkCode.setVisibility(View.VISIBLE);
                    tvUserWatermark.setVisibility(View.GONE);
                }
            } else { // 如果水印按钮没开启 就直接全部隐藏水印
                llUserDefinition.setVisibility(View.GONE);
                ivWatermarkCode.setVisibility(View.GONE);
                tvUserWatermark.setVisibility(View.GONE);
            }
        } else {  // 非vip用户隐藏自定义水印设置
            llUserDefinition.setVisibility(View.GONE);
            tvUserWatermark.setVisibility(View.GONE);
            ivWatermarkCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is detached around setChecked so a change made by code does not call
     * updateSetting again. It is then reattached and the views refreshed.
     */
    public void setWatermarkChecked(boolean checked) {
        watermarkStatus.setOnCheckedChangeListener(null);
        watermarkStatus.setChecked(checked);
        watermarkStatus.setOnCheckedChangeListener(switchListener);
        refreshWatermarkView();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        mViewModel.getResponseLiveData().observe(this, envelope -> handleSettingResult(envelope));
    }

    /**
     * Only responses with code 2 are acted on. Their tag must be a non-null Boolean, because
     * `!enable` unboxes it. An enable response only saves the value, since the listener already
     * updated the view.
     */
    private void handleSettingResult(Envelope envelope) {
        if (envelope.code == 2) {
            Boolean enable = (Boolean) envelope.tag;
            AppSettings.saveWatermark(enable);
            if (!enable) {
                AppPreferences.getInstance().closeWatermark();
                setWatermarkChecked(false);
                ivWatermarkCode.setVisibility(View.GONE);
                tvUserWatermark.setVisibility(View.GONE);
                UserSettings.markNotFirstLaunch();
            }
        }
    }



    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fm_setting_watermark;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleRes(R.string.watermark);
        boolean firstLaunch = UserSettings.isFirstLaunch();
        // The starting state is set before the listener is attached, so opening the screen sends
        // no request.
        watermarkStatus.setChecked(firstLaunch);
        watermarkStatus.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWatermarkView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        etWatermark.addTextChangedListener(this);
        // Returning false leaves every editor action to the EditText's default handling.
        etWatermark.setOnEditorActionListener((v, actionId, event) -> false);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (watermarkChanged) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new Event.SyncEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request is enqueued on every destroy, even when nothing was changed on this screen.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WatermarkWork.class)
                .addTag("watermark")
                .build();
        WorkManager.getInstance(getContext()).enqueue(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke saves the trimmed text. Text that is empty after trimming, such as "  ",
        // shows the code image in place of the text preview.
        AppSettings.setUserName(s.toString().trim());
        watermarkChanged=true;
        if (!TextUtils.isEmpty(s.toString().trim())) {
            ivWatermarkCode.setVisibility(View.GONE);
            tvUserWatermark.setVisibility(View.VISIBLE);
            tvUserWatermark.setText(s);
        } else {
            ivWatermarkCode.setVisibility(View.VISIBLE);
            tvUserWatermark.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
