/*
 * Launch screen that shows launch_screen and starts MainActivity after 1.5 seconds, then finishes
 * itself one second later. The splash thus stays behind the main screen during the transition.
 * Both delays are posted on fmContent's view handler.
 */
package com.norletia.ilens;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SplashActivity extends BaseReactActivity {
    @BindView(R.id.fm_content)
    FrameLayout fmContent;

    @Override
    @Nullable
    protected String getMainComponentName() {
        return "OwlScanner";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_screen);
        // Binding must follow setContentView, because fm_content exists only once the layout is
        // inflated.
        ButterKnife.bind(this);
        // Open the main screen after a short delay
        fmContent.postDelayed(this::proceedToMain, 1500);
    }


    private void proceedToMain() {
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Skips starting MainActivity if the splash is already finishing during the first delay.
        if (!isFinishing()) {
            Intent nextIntent = new Intent(this, MainActivity.class);
            startActivity(nextIntent);
            fmContent.postDelayed(this::finishSplash, 1000); // Delay for a second before finishing splash
        }
    }

    private void finishSplash() {
        finish();
    }
}
