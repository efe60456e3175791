/*
 * Lists the OCR result of every picture in the current document, one row per page with a
 * "page/total" label, and turns a toolbar menu tap into an export. The document is read from the
 * feature preferences in initView and then drives the adapter, the row count and which export
 * options exist, so initView must run before initData and any binding. A choice in the export
 * dialog starts mViewModel.exportPages with the matching ExportModel. The produced file comes back
 * through the file-result observer, which stores the document back into preferences and opens the
 * save screen with that file's path.
 */
package com.norletia.img.process.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norletia.base.EventTracker;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.Envelope;
import com.norletia.base.util.PdfSaveNavigator;
import com.norletia.img.R;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.base.ToolBarFragment;
import com.zc.core.viewmodel.OCRResultViewModel;
import com.zc.core.window.ListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the OCR text of every page of the current document and offers export as TXT, Word or PDF,
 * and Excel for EXCEL documents, through a list dialog.
 */
public class OCRPreviewFragment extends ToolBarFragment<OCRResultViewModel>
        implements ListDialog.ItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ResultAdapter resultAdapter;
    private ListDialog exportDialog;
    /**
     * Labels for the export dialog; a label's index in this list is the EXPORT_* value that
     * onItemClick receives.
     */
    private List<String> exportOptions;
    private Document document;
    /**
     * Scroll distance gathered in the direction that would change toolbarVisible, reset to 0 each
     * time that state flips.
     */
    private int scrollOffset = 0;
    private boolean toolbarVisible = true;

    public static final String EXTRA_DOCUMENT = "DOCUMENT";
    /**
     * Dialog row positions: 0 TXT, 1 Word, 2 PDF, and 3 Excel, which is only offered for EXCEL
     * documents.
     */
    public static final int EXPORT_TXT = 0;
    public static final int EXPORT_WORD = 1;
    public static final int EXPORT_PDF = 2;
    public static final int EXPORT_EXTRA = 3;



    public static OCRPreviewFragment newInstance() {
        return new OCRPreviewFragment();
    }

    @Override public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        document = UserSettings.getFeaturePreferences()
                .getDocument();
    }

    @Override protected void initToolBar() {
        super.initToolBar();
        setTitleRes(R.string.ocr_preview);
        getToolBar().inflateMenu(R.menu.share_menu_black);
        getToolBar().setOnMenuItemClickListener(this::onMenuItemClick);
    }

    private boolean onMenuItemClick(MenuItem menuItem) {
        showExportDialog();
        return true;
    }

    private void showExportDialog() {
        EventTracker.onEvent("Ocr_Recognition_result_export_click");
        // The dialog is built once with the options from initData and then reused; the options are
        // handed over only at creation.
        if (exportDialog == null) {
            exportDialog = new ListDialog(getContext());
            exportDialog.setOnItemClickListener(this);
            exportDialog.setTextItems(exportOptions);
        }
        // Skips show() when the dialog is already up, so repeated menu taps open it only once.
        if (!exportDialog.isShowing()) {
            exportDialog.show();
        }
    }

    @Override protected void onVisible() {
        super.onVisible();
        // Rebinds every row from the current document; the null check covers calls that come
        // before initData has created the adapter.
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override protected void initListener() {
        super.initListener();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Flips toolbarVisible once the gathered offset passes the touch slop, checked
                // before this call's dy is added. With a slop of 8 and the toolbar visible, dy
                // values of 5 and 5 build the offset to 10; the next callback sees 10 > 8, sets
                // toolbarVisible to false and resets the offset to 0.
                if (scrollOffset < -ViewConfiguration.getTouchSlop() && !toolbarVisible) {
                    scrollOffset = 0;
                    toolbarVisible = true;
                } else if (scrollOffset > ViewConfiguration.getTouchSlop() && toolbarVisible) {
                    scrollOffset =0;
                    toolbarVisible = false;
                }
                // Only scrolling that would change the state is counted: down while visible, up
                // while hidden. Scrolling the other way leaves the offset as it is.
                if((dy > 0 && toolbarVisible) || (dy < 0 && !toolbarVisible)) {
                    scrollOffset += dy;
                }

            }
        });
    }

    @Override protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        resultAdapter = new ResultAdapter();
        recyclerView.setAdapter(resultAdapter);

        // The labels are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and would reject remove.
        String[] optionArray = getResources().getStringArray(R.array.ocr_export);
        exportOptions = new ArrayList<>(Arrays.asList(optionArray));
        // Non-EXCEL documents lose the last label, the Excel option, which leaves TXT, Word and
        // PDF at positions 0 to 2.
        if (document.getType() != DocumentType.EXCEL) {
            exportOptions.remove(exportOptions.size() - 1);
        }
    }

    @Override public int getLayoutResId() {
        return R.layout.fm_ocr_reult;
    }


    @Override protected void dataObserver() {
        super.dataObserver();
        // Each finished export arrives as an Envelope that carries the file in data and the
        // ExportModel in tag.
        mViewModel.getFileResult()
                .observe(this, fileResource -> onExportResult(fileResource));

        mViewModel.getUrlResult()
                .observe(this, response -> onMessageReceived(response));
    }

    private void onExportResult(Envelope envelope) {
        EventTracker.onEvent("Ocr_Export_preview_shar_all_ways_click");
        // The document is written back to the feature preferences before the save screen opens;
        // that screen gets the exported file's absolute path and its format.
        UserSettings.getFeaturePreferences().setDocument(document);
        PdfSaveNavigator.startPdfSaveWithUrl(getActivity(), ((File) envelope.data).getAbsolutePath(),
                (ExportModel) envelope.tag);
    }

    @Override
    public void onItemClick(int action) {
        // Shown before the export starts; the result returns through the file-result observer
        // registered in dataObserver.
        showProgressBar();
        switch (action) {
            case EXPORT_TXT:
                EventTracker.onEvent("Ocr_Recognition_result_export_txt_click");
                // Each case exports all pages of the document; only the ExportModel differs.
                mViewModel.exportPages(document, document.getImageResults(), ExportModel.TXT);
                break;

            case EXPORT_WORD:
                EventTracker.onEvent("Ocr_Recognition_result_export_word_click");
                mViewModel.exportPages(document, document.getImageResults(), ExportModel.DOCX);
                break;

            case EXPORT_PDF:
                EventTracker.onEvent("Ocr_Recognition_result_export_pdf_click");
                mViewModel.exportPages(document, document.getImageResults(), ExportModel.PDF);
                break;

            case EXPORT_EXTRA:
                mViewModel.exportPages(document, document.getImageResults(), ExportModel.EXCEL);
                break;

            default:
                break;
        }
    }

    private static void onMessageReceived(String text) {
        // URL results are ignored here
    }


    class ResultAdapter extends BaseAdapter {

        /**
         * Row views are inflated with the fragment's own inflater, not with the inflater passed
         * in.
         */
        @Override protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createViewHolder(inflater, parent, viewType);
        }

        /**
         * Both bind overloads route to bindViewHolder. The cast holds because createViewHolder
         * only creates ResultViewHolder.
         */
        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ResultViewHolder) holder, position);
        }

        @Override public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            bindViewHolder((ResultViewHolder) holder, position);
        }

        protected ResultViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ResultViewHolder(OCRPreviewFragment.this.getLayoutInflater().inflate(R.layout.item_result_view, parent, false));
        }

        public void bindViewHolder(@NonNull ResultViewHolder holder, int position) {
            // The row position indexes straight into the document's pictures, the same list whose
            // size getItemCount returns.
            holder.bindPicture(document.getImageResults()
                    .get(position));
        }

        @Override public int getItemCount() {
            return document.getImageResults()
                    .size();
        }
    }

    class ResultViewHolder extends BaseViewHolder {
        private TextView textView, pageView;

        /**
         * Generic bind path from BaseViewHolder; data must be a Picture.
         */
        @Override public void bindData(Object data) {
            bindPicture((Picture) data);
        }

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_result);
            pageView = itemView.findViewById(R.id.tv_page);
        }

        public void bindPicture(Picture picture) {
            // SUCCESS shows the OCR text and FAIL the failure message. Any other status clears the
            // text, so nothing from an earlier bind of this holder remains.
            if (picture.getOcrStatus() == PictureStatus.SUCCESS) {
                textView.setText(picture.getOcrTextWithLine());
                textView.setGravity(Gravity.LEFT);
            } else if (picture.getOcrStatus() == PictureStatus.FAIL) {
                textView.setText(getString(R.string.ocr_fail_result));
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setText("");
            }
            // The page label is one-based over the adapter's count, so the first of three pages
            // reads "1/3".
            pageView.setText((getLayoutPosition() + 1) + "/" + resultAdapter.getItemCount());
        }
    }


}
