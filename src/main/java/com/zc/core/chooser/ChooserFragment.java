/*
 * Shows the files handed over by ChooserActivity in a vertical list and registers itself as the
 * adapter's click listener. initView must find the RecyclerView before initData sets it up.
 */
package com.zc.core.chooser;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.core.R;
import com.zc.core.lifecycle.AbsLifecycleFragment;
import com.zc.core.viewmodel.ChooserViewModel;

import java.util.List;

public class ChooserFragment extends AbsLifecycleFragment<ChooserViewModel> implements FolderDataRecycleAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private List<FileInfo> fileList;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_doc;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView = (RecyclerView)getViewById(R.id.rv_doc);

    }

    @Override
    public void initData() {
        // The key must match the one ChooserActivity writes, and the arguments must be set before
        // the fragment starts.
        fileList = getArguments().getParcelableArrayList("file_data");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list, so a clicked position indexes straight into fileList.
        FolderDataRecycleAdapter folderDataRecycleAdapter = new FolderDataRecycleAdapter(getActivity(), fileList);
        folderDataRecycleAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(folderDataRecycleAdapter);
    }

    @Override
    public void onItemClick(int position) {
        FileInfo  fileInfo = fileList.get(position);
    }
}
