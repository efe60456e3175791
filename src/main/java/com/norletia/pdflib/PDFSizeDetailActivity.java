/*
 * Lists paper sizes from the view model and lets the user pick one for the current document.
 * initData asks the view model to load the sizes and takes the document's current paper as the
 * selection; the observed list is then added to the adapter. Tapping a row stores its paper on the
 * document and redraws every row, and a row shows the check mark when its title matches the
 * selected paper's title. A LABEL_CODE result writes the chosen labels onto the document.
 */
package com.norletia.pdflib;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletia.base.db.picture.PaperInfo;
import com.norletia.pdflib.viewmodel.PDFSizeViewModel;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.session.DocumentToolBarActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/pdf/pdf_size")
public class PDFSizeDetailActivity extends DocumentToolBarActivity<PDFSizeViewModel> {
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;


    public static final int LABEL_CODE = 2;

    PaperInfoAdapter adapter;
    private PaperInfo selectedPaper;

    @Override
    protected void initData() {
        // The list arrives later through the observer registered in dataObserver.
        mViewModel.loadPaperInfos();
        selectedPaper = getDocument().getPaperInfo();
        setTitle(getDocument().getTitle());
    }


    @Override
    protected void dataObserver() {
        super.dataObserver();
        mViewModel.getPaperInfos().observe(this, this::onPapersLoaded);
    }

    private void onPapersLoaded(List<PaperInfo> papers) {
        addPapers(papers);
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        hideTitleDiver();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new PaperInfoAdapter();
        recyclerView.setAdapter(adapter);

    }


    private void addPapers(List<PaperInfo> infos) {
        adapter.addAll(infos);
    }


    @Override
    protected void initListener() {
        super.initListener();

    }


    @Override
    public int getLayoutId() {
        return R.layout.ac_pdf_size;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only for an OK result with LABEL_CODE; its LABEL_SELECT list is set as the
        // document's labels.
        if (resultCode == RESULT_OK) {
            if (requestCode == LABEL_CODE) {
                ArrayList<String> labels = data.getStringArrayListExtra("LABEL_SELECT");
                getDocument().setLabels(labels);
            }
        }
    }

    /**
     * Both onBindViewHolder overloads route to bindViewHolder, which casts the holder to
     * ViewHolder and binds the PaperInfo at that position.
     */
    class PaperInfoAdapter extends BaseAdapter {
        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createViewHolder(inflater, parent, viewType);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }


        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);

        }

        protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_paper_info, parent, false));
        }

        public void bindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindPaperInfo((PaperInfo) getData().get(position));
        }
    }

    class ViewHolder extends BaseViewHolder {
        @BindView(R2.id.tv_title)
        TextView tvTitle;
        @BindView(R2.id.tv_content)
        TextView tvContent;
        @BindView(R2.id.iv_select)
        ImageView ivSelect;
        @BindView(R2.id.view_diver)
        View viewDiver;

        @Override
        public void bindData(Object data) {
            bindPaperInfo((PaperInfo) data);
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // The layout position picks the tapped paper; the selection is stored both here and on
            // the document.
            PaperInfo info = (PaperInfo) adapter.getData().get(getLayoutPosition());
            selectedPaper = info;
            getDocument().setPaperInfo(selectedPaper);
            // A full refresh, so the previously checked row loses its mark and the tapped one
            // gains it.
            adapter.notifyDataSetChanged();
        }

        public void bindPaperInfo(PaperInfo info) {
            tvTitle.setText(info.title);
            tvContent.setText(info.content);
            // A paper with zero width hides the size text.
            if (info.width == 0) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
            }
            // Only the last row hides its divider; with 5 items, that is position 4.
            if (getLayoutPosition() == adapter.getItemCount() - 1) {
                viewDiver.setVisibility(View.GONE);
            } else {
                viewDiver.setVisibility(View.VISIBLE);
            }
            // Rows are matched to the selection by title, not by object identity.
            if (selectedPaper != null && info.title.equals(selectedPaper.title)) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }
        }
    }
}
