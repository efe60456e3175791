/*
 * Opens the OCR preview screen: startOcrPreviewActivity launches it with a plain intent, and
 * initViews puts a new OCRPreviewFragment into the content area.
 */
package com.norletia.img.process.activity.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norletia.img.process.fragment.OCRPreviewFragment;
import com.zc.core.session.DocumentSessionActivity;

public class OcrPreviewActivity extends DocumentSessionActivity {
    public static void startOcrPreviewActivity(Context context) {
        // The intent carries no extras, and OCRPreviewFragment.newInstance takes no arguments
        // either.
        context.startActivity(new Intent(context, OcrPreviewActivity.class));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // replaceFragment runs after super.initViews, so the base session setup is done first.
        replaceFragment(OCRPreviewFragment.newInstance());
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }
}
