/*
 * Dialog that shows the pen's battery level and a name read from UserSettings, with close and
 * disconnect actions. ButterKnife binds the views in onCreate, so they stay null until the dialog
 * is first created. setBattery stores the level and show applies it again, so a level set before
 * creation still appears once the dialog is shown. Disconnect asks BlePenManager to disconnect and
 * then dismisses.
 */
package com.norletia.img.process.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletia.base.config.UserSettings;
import com.norletia.img.R;
import com.norletia.owl.ble.BlePenManager;

public class BlePenDialog extends Dialog {

    private int battery;

    public BlePenDialog(Context context) {
        super(context);
    }

    public BlePenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BlePenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ble_pen);
        // Must follow setContentView so the bound ids exist in the window.
        ButterKnife.bind(this);
    }

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tv_disconnect)
    TextView tvDisconnect;
    @BindView(R.id.tv_name)
    TextView tvName;


    @OnClick({R.id.iv_close, R.id.tv_battery, R.id.tv_disconnect})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_battery) {
            // tapping the battery label does nothing
        } else if (id == R.id.tv_disconnect) {
            BlePenManager.getInstance().disconnect();
            dismiss();
        }
    }

    public void setBattery(int battery) {
        // Before onCreate the label is unbound, so only the field is updated; show applies it
        // later.
        if (tvBattery != null) {
            tvBattery.setText(battery + "%");
        }
        this.battery = battery;
    }

    @Override
    public void show() {
        // The first show runs onCreate, so the views are bound by the time the checks below run.
        super.show();

        if (tvBattery != null) {
            tvBattery.setText(battery + "%");
        }
        if (tvName != null) {
            // The name is read again from UserSettings on every show.
            tvName.setText(UserSettings.getDefaultCount());
        }
    }
}
