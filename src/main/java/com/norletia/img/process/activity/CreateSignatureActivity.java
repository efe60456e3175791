/*
 * Hosts a signature pad where the user draws with a finger or a Bluetooth pen, and hands the
 * created signature back to the activity that opened it. A caller starts it with
 * startSignatureActivity and reads the result with getResultPath. The complete button sends the
 * ink view's cropped bitmap to the view model, whose LiveData result reaches returnSignature,
 * which puts it under DATA and finishes with RESULT_OK. Pen dots, connection events and battery
 * levels come from the BlePenManager singleton. This activity registers as its listener in
 * onResume and releases it in onPause. The pen button goes through GpsPermissionChecker, which
 * answers through onGrant or onRefuse.
 */
package com.norletia.img.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norletia.base.db.signature.Signature;
import com.norletia.base.model.Envelope;
import com.norletia.base.util.AppSettings;
import com.norletia.base.widget.InkView;
import com.norletia.img.R;
import com.norletia.img.R2;
import com.norletia.img.process.util.GpsPermissionChecker;
import com.norletia.img.process.view.BlePenDialog;
import com.norletia.img.process.viewmodel.SignatureViewModel;
import com.norletia.owl.ble.BlePenManager;
import com.norletia.owl.ble.PenConnectionListener;
import com.norletia.owl.ble.PenData;
import com.norletia.owl.ble.PenDotListener;
import com.norletia.owl.ble.PenStatus;
import com.clj.fastble.BleManager;
import com.zc.core.session.DocumentSessionActivity;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;

/**
 * Implements the permission callback and the pen connection and dot listeners, so all three report
 * straight back to this activity.
 */
public class CreateSignatureActivity extends DocumentSessionActivity<SignatureViewModel>
        implements GpsPermissionChecker.Callback2, PenConnectionListener, PenDotListener {

    @BindView(R2.id.btn_complete)
    Button btnComplete;
    @BindView(R2.id.ink_view)
    InkView inkView;
    @BindView(R2.id.tv_clear_Data)
    TextView tvClearData;
    @BindView(R2.id.tv_signing_pen)
    TextView tvSigningPen;
    @BindView(R2.id.tv_water_pen)
    TextView tvWaterPen;
    @BindView(R2.id.tv_ble_pen)
    TextView tvBlePen;
    @BindView(R2.id.ibt_back)
    ImageButton ibtCancel;
    private static final String TAG = "CreateSignatureActivity";
    GpsPermissionChecker penHelper;
    /**
     * Created lazily by showBlePenDialog and then reused; onBattery updates it only once it
     * exists.
     */
    BlePenDialog penDialog = null;
    public static final String DATA = "data";
    /**
     * Last level from onBattery, kept so a dialog opened later starts with the current value.
     */
    private int battery;


    /**
     * The request code comes back in the caller's onActivityResult, together with an Intent that
     * getResultPath can read.
     */
    public static void startSignatureActivity(Activity activity, int result_signature_code) {
        Intent intent = new Intent(activity, CreateSignatureActivity.class);
        activity.startActivityForResult(intent, result_signature_code);
    }

    /**
     * Expects the Intent from a RESULT_OK return; the cast holds when the view model's envelope
     * data was a Signature.
     */
    public static Signature getResultPath(Intent data) {
        return (Signature) data.getParcelableExtra(DATA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep-screen-on stops the display from sleeping while the user is signing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The checker reports its outcome to this activity through onGrant or onRefuse.
        penHelper = new GpsPermissionChecker(this, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        inkView = findViewById(R.id.ink_view);
        inkView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Posted so it runs after layout, when the ink view's width and height are real; pen
        // coordinates are then mapped onto that area with zero padding.
        inkView.post(this::updatePenRect);
        // Saved position 0 selects the signing pen and clears flags 3 on the ink view. Any other
        // value selects the water pen and sets them, matching the choice saved in onViewClicked.
        if (AppSettings.getPenPosition() == 0) {
            tvSigningPen.setSelected(true);
            inkView.clearFlags(3);
        } else {
            tvWaterPen.setSelected(true);
            inkView.setFlags(3);
        }
    }

    private void updatePenRect() {
        int pad = 0;
        BlePenManager.getInstance().setDisplayArea(inkView.getWidth(), inkView.getHeight(), pad, pad, getRequestedOrientation());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        String mac = AppSettings.getPenMac();

        // An empty MAC means no pen is remembered; onConnectFail saves one so that a failed pen is
        // not retried here.
        if (!TextUtils.isEmpty(mac)) {
            // 如果没有连接的话
            if ((BlePenManager.getInstance().getStatus() != PenStatus.CONNECTION)) {
                BlePenManager.getInstance().connect(mac);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered again on every resume because onPause releases the manager.
        BlePenManager.getInstance().setConnectionListener(this);
        BlePenManager.getInstance().setDotListener(this);
        updateBleState();
    }

    private void updateBleState() {
        // The BLE button's selected state mirrors whether the manager reports CONNECTION.
        if (BlePenManager.getInstance().getStatus() == PenStatus.CONNECTION) {
            tvBlePen.setSelected(true);
        } else {
            tvBlePen.setSelected(false);
        }

    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Emits after createSignature from the complete button; each value ends the activity.
        mViewModel.getSignatureResultLiveData().observe(this, this::returnSignature);
    }


    private void returnSignature(Envelope envelope) {
        Intent data = new Intent();
        // The cast requires envelope.data to be Parcelable, or putExtra fails with
        // ClassCastException.
        data.putExtra(DATA, (Parcelable) envelope.data);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which registers the listeners again before any more pen events are
        // handled.
        BlePenManager.getInstance().release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_create_signature;
    }

    @Override
    public void onConnect(String mac) {
        // Hides the progress bar that onGrant showed before connecting.
        hideProgressBar();
        ToastUtils.show(R.string.ble_pen_connect);
        updateBleState();
    }

    @Override
    public void onConnectFail() {
        hideProgressBar();
        Logger.debug(TAG, "onConnectFail: ");
        // Forgetting the MAC makes the next onGrant open the pen guide instead of retrying the
        // same pen.
        AppSettings.savePenMac("");
        updateBleState();
    }

    @Override
    public void onDisConnect() {
        Logger.debug(TAG, "onDisConnect: ");
        updateBleState();
    }

    @Override
    public void setPenRect(RectF penRect) {

    }

    @Override
    public void onBattery(int i) {
        // Stored even with no dialog open, so showBlePenDialog can pass it on later.
        this.battery = i;
        if (penDialog != null) {
            penDialog.setBattery(battery);
        }
    }

    private void drawDot(PenData penData) {
        // Each PenData point is passed to the ink view with its coordinates, timestamp, pressure
        // and action.
        inkView.addPoint(
                penData.getX(),
                penData.getY(),
                penData.timestamp,
                penData.pressure,
                penData.getAction(),
                true
        );
    }

    @Override
    public void onDotReceive(PenData penData) {
        // Posted to the UI thread because drawDot changes the ink view.
        runOnUiThread(() -> drawDot(penData));
    }


    @OnClick({R2.id.btn_complete, R2.id.ibt_back, R2.id.tv_clear_Data, R2.id.tv_signing_pen, R2.id.tv_water_pen, R2.id.tv_ble_pen})
    public void onViewClicked(View view) {

        int viewId = view.getId();
        if (viewId == R.id.btn_complete) {
            // A null bitmap shows the please_signal prompt. Otherwise the progress bar stays until
            // returnSignature finishes the activity.
            Bitmap inkBitmap = inkView.getCropWriteBitmap();
            if (inkBitmap != null) {
                showProgressBar();
                mViewModel.createSignature(inkBitmap);
            } else {

                showSnackbar(getString(R.string.please_signal));
            }

        } else if (viewId == R.id.tv_clear_Data) {
            inkView.clear();

        } else if (viewId == R.id.tv_signing_pen) {
            // Persisted so initViews restores the same pen the next time the screen opens.
            AppSettings.savePenPosition(0);
            tvSigningPen.setSelected(true);
            tvWaterPen.setSelected(false);
            inkView.clearFlags(3);
        } else if (viewId == R.id.tv_water_pen) {
            AppSettings.savePenPosition(1);
            tvSigningPen.setSelected(false);
            tvWaterPen.setSelected(true);
            inkView.setFlags(3);

        } else if (viewId == R.id.tv_ble_pen) {
            onBlePenClicked();
        } else if (viewId == R.id.ibt_back) {
            onBackPressed();
        }
    }

    private void onBlePenClicked() {
        // The result arrives asynchronously in onGrant or onRefuse.
        penHelper.requestLocationPermission();
    }

    @Override
    public void onGrant() {

        // Connected: show the status dialog. No remembered pen: open the guide. Otherwise
        // reconnect behind a progress bar, which onConnect or onConnectFail hides.
        if (BlePenManager.getInstance().getStatus() == PenStatus.CONNECTION) {
            showBlePenDialog();
        } else {
            String mac = AppSettings.getPenMac();
            if (TextUtils.isEmpty(mac)) {
                startActivity(new Intent(this, BlePenGuideActivity.class));
            } else {
                showProgressBar();
                BlePenManager.getInstance().connect(mac);
            }
        }
    }

    private void showBlePenDialog() {
        // One dialog instance is reused, with the stored battery level refreshed before each show.
        if (penDialog == null) {
            penDialog = new BlePenDialog(this);
        }
        penDialog.setBattery(battery);
        penDialog.show();
    }

    @Override
    public void onRefuse() {
        // Only turns Bluetooth on when it is off; no pen connection is started here.
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth();
        }
    }
}
