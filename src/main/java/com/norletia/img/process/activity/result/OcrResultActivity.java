/*
 * Routed as "/img/ocr_result", it shows the OCR proofreading fragment for the item at the
 * "POSITION" extra.
 */
package com.norletia.img.process.activity.result;

import android.os.Bundle;

import com.norletia.img.process.fragment.OcrProofreadFragment;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zc.core.session.DocumentSessionActivity;
import com.zc.core.viewmodel.OCRResultViewModel;

@Route(path = "/img/ocr_result")
public class OcrResultActivity extends DocumentSessionActivity<OCRResultViewModel> {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A missing "POSITION" extra gives position 0, the first item.
        replaceFragment(OcrProofreadFragment.newInstance(getIntent().getIntExtra("POSITION", 0)));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

}
