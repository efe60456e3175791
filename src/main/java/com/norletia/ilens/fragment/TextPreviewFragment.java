/*
 * Fragment that shows the full contents of a text file. The path arrives through the arguments
 * Bundle under EXTRA_PATH, as newInstance packs it. initView opens the file with Okio, reads it as
 * one UTF-8 string into the text view and closes the source in every case. Any failure is logged
 * and the view keeps its layout text.
 */
package com.norletia.ilens.fragment;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import org.norletia.common.util.util.CloseUtils;
import com.norletia.base.util.Logger;
import com.norletia.ilens.R;
import com.zc.core.lifecycle.AbsLifecycleFragment;

import java.io.File;

import okio.BufferedSource;
import okio.Okio;

/**
 * Describe: 文本预览界面
 */

public class TextPreviewFragment extends AbsLifecycleFragment {

    /**
     * Argument key shared by newInstance, which writes the path, and initView, which reads it.
     */
    public static final String EXTRA_PATH = "PATH";
    private static final String TAG = "TextPreviewFragment";
    private AppCompatTextView textView;


    public static Fragment newInstance(String path) {
        TextPreviewFragment fragment = new TextPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.ac_text_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        textView = (AppCompatTextView) getViewById(R.id.tv_data);

        // This expects arguments set by newInstance. A fragment built another way has no Bundle
        // here.
        Bundle bundle = getArguments();
        String path = bundle.getString(EXTRA_PATH);

        BufferedSource buffer = null;
        try {
            // A missing file or unreadable path throws inside the try. The exception is logged
            // under TAG and no text is set.
            buffer = Okio.buffer(Okio.source(new File(path)));
            // readUtf8 loads the whole file into one String, so memory use grows with the file
            // size.
            String data = buffer.readUtf8();
            textView.setText(data);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            // buffer is still null if opening failed; closing runs on both the success path and
            // the failure path.
            CloseUtils.closeAll(buffer);
        }
    }
}
