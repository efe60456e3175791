package com.norletia.pdflib.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows an office file in the X5 (TBS) reader, which is added on the first open.
 */
public class TBSFileView extends FrameLayout implements TbsReaderView.ReaderCallback {

    private TbsReaderView readerView;

    public TBSFileView(Context context) {
        super(context);
    }

    public TBSFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False when the file does not exist, the reader cannot open its type, or the X5 reader cannot
     * load (its constructor throws IllegalAccessError where the X5 core is absent).
     */
    public boolean openFile(File file) {
        int dot = file.getName().lastIndexOf('.');
        if (!file.exists() || dot < 0) {
            return false;
        }
        try {
            if (readerView == null) {
                readerView = new TbsReaderView(getContext(), this);
                addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            if (!readerView.preOpen(file.getName().substring(dot + 1), false)) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getAbsolutePath());
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getAbsolutePath());
            readerView.openFile(bundle);
            return true;
        } catch (RuntimeException | IllegalAccessError e) {
            return false;
        }
    }

    public void release() {
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
