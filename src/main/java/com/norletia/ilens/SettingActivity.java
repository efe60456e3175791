/*
 * Settings screen on an ARouter route that only hosts the watermark settings fragment; it returns
 * layout id 0 and loads no data of its own.
 */
package com.norletia.ilens;

import android.os.Bundle;

import com.norletia.ilens.fragment.SettingWatermarkFragment;
import com.norletia.ilens.viewmodel.SettingViewModel;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zc.core.lifecycle.AbsLifecycleActivity;

@Route(path = "/app/setting")
public class SettingActivity extends AbsLifecycleActivity<SettingViewModel> {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        replaceFragment(SettingWatermarkFragment.newInstance());
    }

    @Override
    protected void initData() {

    }
}
