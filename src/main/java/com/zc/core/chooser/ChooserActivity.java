/*
 * Shows a loading state, asks the shared view model for PDF files, and once the result arrives
 * either puts a list fragment into the content area or shows an empty page. initData starts the
 * load and dataObserver subscribes to the result. The result carries a tag, and onFilesLoaded
 * handles it only when that tag is PDF.
 */
package com.zc.core.chooser;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;

import com.norletia.base.util.ListUtil;
import com.zc.core.R;
import com.zc.core.base.ToolBarActivity;
import com.zc.core.viewmodel.ChooserViewModel;

import java.util.ArrayList;
import java.util.List;

public class ChooserActivity extends ToolBarActivity<ChooserViewModel> {

    private static final String TAG = "ChooserActivity";
    public static final String PDF = "pdf";

    @Override
    public int getLayoutId() {
        return R.layout.ac_chooser;
    }

    @Override
    public void initViews(Bundle savedInstanceState){
        super.initViews(savedInstanceState);
        setTitle(R.string.chooser_file);
    }

    @Override
    protected void initData() {
        showContentLoading();
        // The tag passed here comes back as the first element of the result pair, and
        // onFilesLoaded compares it against PDF.
        mViewModel.loadPdfFiles(PDF);
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        mViewModel.getPdfResult().observe(this, this::onFilesLoaded);
    }

    /**
     * A result tagged with anything but PDF is ignored, so the loading state stays. The list is
     * passed to the fragment under "file_data", the key ChooserFragment reads.
     */
    private void onFilesLoaded(Pair<String, ArrayList<FileInfo>> datas) {
        if (datas.first.equals(PDF)) {
            if (ListUtil.isNotEmpty(datas.second)) {
                hidePageView();
                ChooserFragment fragment = new ChooserFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("file_data", (ArrayList<? extends Parcelable>) datas.second);
                bundle.putBoolean("is_image",false);
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the replace go through even if the result arrives
                // after the activity saved its state. The cost is that the transaction may be lost
                // on restore.
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.fm_content,fragment).commitAllowingStateLoss();
            } else {
                showEmpty();
            }
        }
    }
}
