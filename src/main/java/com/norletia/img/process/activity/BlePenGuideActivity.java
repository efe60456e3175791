/*
 * Runs a two-step, full-screen guide for pairing a BLE pen. Tapping next on step 1 shows step 2
 * and starts a scan, and the first device whose name AppSettings.isNltPen accepts is connected
 * through BlePenManager. The activity receives connect, failure and battery events as the pen
 * manager's dot listener, but only between onResume and onPause. On connect it saves the pen's
 * address and name, shows a success screen with the battery level, and closes itself three seconds
 * later. A scan with no match, or a failed connection, returns the screen to step 1 so the user
 * can try again.
 */
package com.norletia.img.process.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norletia.base.config.UserSettings;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.Logger;
import com.norletia.img.R;
import com.norletia.owl.ble.BlePenManager;
import com.norletia.owl.ble.PenDotListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.zc.core.lifecycle.AbsLifecycleActivity;

import java.util.List;

import org.norletia.common.util.util.ScreenUtils;

public class BlePenGuideActivity extends AbsLifecycleActivity implements PenDotListener {

    private static final String LOG_TAG = "BlePenGuideActivity";
    @BindView(R.id.ibt_back)
    ImageButton ibtBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_next_step)
    TextView tvNextStep;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_success_back)
    TextView tvSuccessBack;
    @BindView(R.id.iv_guide_img)
    ImageView ivGuideImg;
    @BindView(R.id.tv_battery)
    TextView tvBattery;

    /**
     * The step number is formatted into the title string. A tap on next moves it from 1 to 2, and
     * showNotFound sets it back to 1.
     */
    int guideStep = 1;

    private String deviceName;
    /**
     * onScanStarted clears this and onScanning sets it on a match; onScanFinished reads it to
     * decide whether to show the not-found screen.
     */
    private boolean deviceFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before super.onCreate, so the flag is already in place when the
        // base activity's own setup runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tvTitle.setText(getString(R.string.ble_guide_title, guideStep));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the listener is cleared in onPause, connect, failure and battery events that
        // arrive while this screen is not in the foreground are not shown here.
        BlePenManager.getInstance().setDotListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BlePenManager.getInstance().setDotListener(null);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fm_ble_guide;
    }


    @Override
    protected void initData() {

    }

    @OnClick({R.id.ibt_back, R.id.tv_next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibt_back:
                onBackPressed();
                break;
            case R.id.tv_next_step:
                // Only step 1 reacts. This stops a second tap from starting another scan while one
                // is already running.
                if (guideStep == 1) {
                    guideStep = guideStep + 1;
                    tvNextStep.setVisibility(View.GONE);
                    tvTitle.setText(getString(R.string.ble_guide_title, guideStep));
                    tvContent.setText(R.string.ble_guide_2);
                    ivGuideImg.setImageResource(R.drawable.img_ble_guide_2);
                    startScan();
                }
                break;
            default:
                break;
        }
    }

    private void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResults) {
                // A match sets deviceFound before the connection is tried, so a later connection
                // failure reaches the user through onConnectFail, not through this branch.
                if (!deviceFound) {
                    showNotFound();
                }
            }

            @Override
            public void onScanStarted(boolean success) {
                // Clearing the flag at the start of each scan keeps a match from an earlier retry
                // from hiding a miss in this one.
                deviceFound = false;
                org.norletia.common.util.util.Logger.debug(LOG_TAG, "onScanStarted: ");
            }

            @Override
            public void onScanning(final BleDevice device) {

                org.norletia.common.util.util.Logger.debug(LOG_TAG, "onScanning: ", device.getName());
                // Stop scanning and connect to the first matching pen
                if (AppSettings.isNltPen(device.getName())) {
                    deviceFound = true;
                    org.norletia.common.util.util.Logger.debug(LOG_TAG, "scaned" + device.getName() + "  " + device.getMac());

                    // deviceFound is already true at this point, so when the cancelled scan
                    // finishes it does not report the pen as missing.
                    BleManager.getInstance().cancelScan();
                    // The name is kept here because onConnect receives only the address, and it
                    // uses this name for the title and the saved settings.
                    deviceName = device.getName();
                    BlePenManager.getInstance().connect(device.getMac());

                }
            }
        });
    }

    /**
     * Puts back the step 1 texts and image under a not-found title and shows the next button
     * again. Tapping next then starts a new scan through step 2.
     */
    private void showNotFound() {
        guideStep = 1;
        tvTitle.setText(R.string.not_find_ble_pen);
        tvContent.setText(R.string.ble_guide_1);
        ivGuideImg.setImageResource(R.drawable.ble_guide_1);
        tvNextStep.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // If cancelScan throws, the exception is logged so that super.onDestroy still runs.
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            Logger.logException(LOG_TAG, e);
        }
        super.onDestroy();
    }

    @Override
    public void onConnect(final String address) {
        org.norletia.common.util.util.Logger.debug(LOG_TAG, "onConnect: ", address);
        AppSettings.savePenMac(address);
        AppSettings.savePenName(deviceName);
        tvTitle.setText(deviceName);
        tvContent.setText(R.string.connect_success);
        tvNextStep.setVisibility(View.GONE);
        ivGuideImg.setImageResource(R.drawable.img_dianliang);
        // The cast requires the image's parent to be a ConstraintLayout. The image is resized to a
        // 164 dp square for the battery picture.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivGuideImg.getLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(164);
        layoutParams.height = ScreenUtils.dpToPx(164);
        ivGuideImg.setLayoutParams(layoutParams);
        tvSuccessBack.setVisibility(View.VISIBLE);
        tvBattery.setVisibility(View.VISIBLE);
        // The callback is posted on a view, so it runs on the UI thread after 3000 ms.
        // finishIfRunning skips finish if the activity is already finishing, for example after the
        // user pressed back.
        tvSuccessBack.postDelayed(this::finishIfRunning, 3000);
    }

    private void finishIfRunning() {
        if (!isFinishing()) finish();
    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public void onConnectFail() {
        // A failed connection reuses the not-found screen, which resets the guide to step 1.
        showNotFound();
    }

    @Override
    public void onBattery(int battery) {
        org.norletia.common.util.util.Logger.debug(LOG_TAG, "onBattery: ", battery);
        // Readings above 100 are capped, so 105 is shown as "100%". Lower values are shown as they
        // are.
        if (battery > 100) battery = 100;
        tvBattery.setText(battery + "%");
    }
}
