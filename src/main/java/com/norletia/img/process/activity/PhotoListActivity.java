/*
 * Shows the pages of the current session's document as a two-column grid in which, outside sort
 * mode, adapter position 0 is a full-width header and picture i sits at position i + 1. A long
 * press switches to sort mode: the header goes away, pages are dragged to reorder the picture list
 * in place or deleted, and the toolbar's right button completes the sort. The bottom bar starts
 * whole-document OCR or translation through OcrManager, opens the color filter popup, exports
 * PDFs, builds a puzzle and adds pages from the camera or the album. EventBus events and the view
 * model's LiveData feed progress back into the grid and the bottom bar. pendingPdfEdit chains a
 * PDF edit export to the end of an OCR run.
 */
package com.norletia.img.process.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.norletia.base.EventTracker;
import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.DocumentStatus;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.ListUtil;
import com.norletia.img.R;
import com.norletia.img.process.intercept.OcrPermissionDialog;
import com.norletia.img.process.ocr.OcrManager;
import com.norletia.img.process.util.WrapContentGridLayoutManager;
import com.norletia.img.process.view.ColorFilterView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.zc.core.ImageLoader;
import com.zc.core.PlaceholderUtil;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.helper.DocumentActionHandler;
import com.zc.core.helper.DocumentMenuPresenter;
import com.zc.core.process.ImageProcessTask;
import com.zc.core.qmui.layout.QMUIFrameLayout;
import com.zc.core.repository.pdf.PDFModel;
import com.zc.core.repository.pdf.PDFRepository;
import com.zc.core.session.DocumentToolBarActivity;
import com.zc.core.util.ButtonUtils;
import com.zc.core.util.MyRecyclerViewTouchCallBack;
import com.zc.core.util.GridSpacingItemDecoration;
import com.zc.core.viewmodel.PicBitmapViewModel;
import com.zc.core.window.ListDialog;
import com.zc.core.window.VipDialogActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.norletia.common.util.util.SizeUtils;
import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, and also the callback target for the OCR permission
 * dialog, the color filter view, document menu actions and the add-page list dialog.
 */
@Route(path = "/img/photolist")
public class PhotoListActivity extends DocumentToolBarActivity<PicBitmapViewModel> implements OcrPermissionDialog.PermissionListener, ColorFilterView.ColorSelectListener, DocumentActionHandler.DocumentActionCallback, ListDialog.ItemClickListener {

    private static final String TAG = "PhotoListActivity";
    /**
     * Adapter payloads for partial rebinds: REFRESH_PAGE rewrites only the page label, and any
     * other payload value only toggles the label and delete icon.
     */
    public final static int REFRESH_PAGE = 1;
    public final static int REFRESH_STASH = 2;
    /**
     * Request codes for startActivityForResult; ALBUM_REQUEST_CODE shares its value with
     * REFRESH_PAGE, but the two are used in separate places (results against payloads).
     */
    public final static int ALBUM_REQUEST_CODE = 1;
    public final static int RE_ADD_FORM_CAMERA = 257;


    TextView tvColorFilter, tvFeatures, tvExport, tvAddPage, tvBadge, tvPuzzle;
    LinearLayout llBottom;
    RecyclerView recyclerView;
    ColorFilterView colorFilterView;
    private PhotoAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private DocumentMenuPresenter menuPresenter;
    private com.example.zhouwei.library.CustomPopWindow colorFilterPopup;
    private OcrPermissionDialog ocrTask;
    /**
     * Drives the adapter layout: when false there is one extra header item and every picture index
     * is shifted by one; when true there is no header, page labels are hidden and delete icons are
     * shown.
     */
    private boolean sortMode = false;
    boolean ocrDone = false;
    /**
     * True only between onResume and onPause, so a finished OCR run opens the result screen only
     * while this screen is in front.
     */
    boolean resumed = false;

    /**
     * Maps the picture carried in the event's time field to its session index and refreshes that
     * cell; an index below zero means the picture is not in this session, so nothing is notified.
     */
    @Subscribe
    public void onPicChange(Event.TimeEvent refresh) {
        int index = DocumentSessionManager.getInstance().indexOfPicture(getSessionId(), refresh.time);
        Logger.d(TAG, "onPicChange: ", index);
        if (adapter != null && index >= 0) {
            // Outside sort mode the header shifts positions by one, e.g. session index 2 is
            // adapter position 3.
            adapter.notifyItemChanged(sortMode ? index : index + 1);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeImgs(Event.DocumentChangeEvent changeImgs) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleChange(Event.ErrorEvent change) {

        // A rename is applied only when this activity's session is the one the session manager
        // currently holds, so other open sessions keep their titles.
        if (this.getSessionId().equals(DocumentSessionManager.getInstance().getSessionId())) {
            setTitle(change.error);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOcrCount(Event.ClearEvent event) {
        // Above a puzzle count of 10 the badge is left as it is; otherwise it is shown with the
        // puzzle count for translation documents or the normal count for other documents. The
        // event argument is never read, which lets initData call this with null.
        if (UserSettings.getPuzzleCount() > 10) {
            return;
        }
        tvBadge.setVisibility(View.VISIBLE);
        tvBadge.setText(String.valueOf(getDocument().isTranslation() ? UserSettings.getPuzzleCount() : UserSettings.getNormalCount()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ocrStatus(Event.OcrStatusEvent ocrStatus) {
        // Refreshes the changed picture's cell and the bottom button only when the event belongs
        // to this document, but the completion checks below run for every event.
        if (getDocument() != null) {
            if (getDocument().getDocumentId().equals(ocrStatus.documentId)) {
                adapter.refreshPicture(ocrStatus.id);
                updateBottomButton();
            }
        }

        Logger.d(TAG, "ocrStatus: ", OcrManager.getDocumentStatus(getDocument()));
        // Entered when the document is no longer in progress or has reached END; a FAIL status
        // leads to the failure toast below, while other finished statuses only hide the progress
        // bar.
        if (!OcrManager.isDocumentInProgress(getDocument())
                || (OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END)
        ) {
            ocrDone = true;
            hideProgressBar();
            if (OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END) {

                // A PDF edit request that had to wait for OCR is finished here by exporting the
                // edited document; without a pending edit, the result screen opens only if this
                // screen is resumed.
                if (pendingPdfEdit) {
                    pendingPdfEdit = false;
                    mViewModel.exportDocumentEdit(getDocument(), getDocument().getImageResults());
                } else if (resumed) {
                    ARouter.getInstance().build("/img/ocr_result").navigation(this);
                }

            } else if (OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.FAIL) {
                // Clears the pending edit so a later successful OCR run does not start an export
                // the user did not ask for again.
                pendingPdfEdit = false;
                hideProgressBar();
                ToastUtils.show(R.string.ocr_fail);
            }
        }
    }

    @Override
    protected void addViewModel() {
        super.addViewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a different analytics event for scanner documents than for all other document
        // types.
        if (getDocument().getType() == DocumentType.SCANNER_TYPE) {
            EventTracker.track("Scan_Batch_processing_enter");
        } else {
            EventTracker.track("Ocr_Batch_processing_enter");
        }


        // Created once per activity; startOcrAll and onPDFEdit both go through it to ask for OCR
        // permission before the run starts.
        ocrTask = new OcrPermissionDialog(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_photo_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        hideTitleDiver();

        // Without a document or a picture list there is nothing to show, so the activity closes
        // before any view is bound; the adapter stays null in that case, which onResume checks.
        if (getDocument() == null || getDocument().getImageResults() == null) {
            finish();
            return;
        }

        setTitle(getDocument().getTitle());
        bindViews();

        // After the listeners are set, the cast line below turns off change animations so that
        // notifyItemChanged calls, such as OCR status updates, redraw a cell in place instead of
        // cross-fading it.
        initListener();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


    }

    @Override
    public void finish() {
        super.finish();

    }

    private void updateBottomButton() {
        // An empty document ends the whole session and returns to the main screen instead of
        // showing an empty grid.
        if (ListUtil.isEmpty(getDocument().getImageResults())) {
            DocumentSessionManager.getInstance().finishToMain(this);
            this.finish();
            return;
        }
        // The features button is enabled in both states; only its icon and text switch between
        // opening the results and starting recognition, and the text depends on whether the
        // document is a translation.
        if (OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END) {
            tvFeatures.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_ocr_success, 0, 0);
            tvFeatures.setText(getDocument().getType() == DocumentType.TRANSLATION ? R.string.translation_result : R.string.ocr_all_result);
            tvFeatures.setEnabled(true);
        } else {
            tvFeatures.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_start_ocr, 0, 0);
            tvFeatures.setText(getDocument().getType() == DocumentType.TRANSLATION ? R.string.start_translation : R.string.all_ocr);
            tvFeatures.setEnabled(true);
        }

    }

    @Override
    protected void initListener() {
        tvColorFilter.setOnClickListener(this);
        tvExport.setOnClickListener(this);
        tvFeatures.setOnClickListener(this);
        tvAddPage.setOnClickListener(this);
        tvPuzzle.setOnClickListener(this);
        // The toolbar's right text serves two roles: the document menu in normal mode and the
        // complete button in sort mode.
        setRightTextOnClick(this::onRightTextClick);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list is dragged or settling and resumed when it
                // goes idle; any exception from Glide is printed and ignored so scrolling is not
                // interrupted.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(PhotoListActivity.this).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            Glide.with(PhotoListActivity.this).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });


    }

    private void onRightTextClick(View view) {
        // In sort mode this is the complete button: it leaves sort mode and has the document send
        // its change event so other screens pick up the new page order.
        if (sortMode) {
            toggleSortMode();
            getDocument().sendEvent();
        } else {
            menuPresenter.showDocumentMenu();
        }
        updateColorFilterText();
    }

    /**
     * Switches between the normal grid and the page reordering mode.
     */
    private void toggleSortMode() {
        if (sortMode) {
            sortMode = false;
            showNormalToolBar();
            if (getDocument().getImageResults().size() == 0) {
                finish();
                return;
            }
            llBottom.setVisibility(View.VISIBLE);
            updateBottomButton();
            // A full data set refresh is needed in both directions because the item count, the
            // view types, the span sizes and the page label visibility all depend on sortMode.
            adapter.notifyDataSetChanged();
        } else {
            showSortToolBar();
            sortMode = true;
            llBottom.setVisibility(View.GONE);
            updateBottomButton();
            adapter.notifyDataSetChanged();
        }

    }

    private void showNormalToolBar() {
        showBackIcon(R.drawable.ic_common_white);
        setTitle(DocumentSessionManager.getInstance().getDisplayTitle());
        setRightImg(R.drawable.ic_navbar_more);
        tvRight.setText("");
        tvRight.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Undoes the fixed-size button look from showSortToolBar so the right view shrinks back to
        // a wrap-content icon with 12dp side padding.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvRight.getLayoutParams();
        tvRight.setPadding(SizeUtils.dp2px(12.0F), 0, SizeUtils.dp2px(12.0F), 0);
        layoutParams.width = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 0, 0, 0);
        tvRight.setLayoutParams(layoutParams);
    }

    private void showSortToolBar() {
        hideBackIcon();
        setTitle(R.string.reset_sort);
        setRightText(R.string.complete_str, R.color.f9);
        tvRight.setBackground(getResources().getDrawable(R.drawable.def_btn_bg));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvRight.getLayoutParams();
        tvRight.setPadding(0, 0, 0, 0);
        // Gives the complete button a fixed 48dp by 24dp box with 12dp side margins and centered
        // text.
        layoutParams.width = SizeUtils.dp2px(48.0F);
        layoutParams.height = SizeUtils.dp2px(24.0F);
        layoutParams.setMargins(SizeUtils.dp2px(12.0F), 0, SizeUtils.dp2px(12.0F), 0);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setLayoutParams(layoutParams);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initColorFilterPopup() {
        colorFilterView = new ColorFilterView(this);
        colorFilterView.setOnColorSelectListener(this);

        // The size is full width by wrap-content height; focusable and outside-touchable let a tap
        // outside the popup dismiss it, which calls onColorFilterDismiss.
        colorFilterPopup = new com.example.zhouwei.library.CustomPopWindow.PopupWindowBuilder(this).setView(colorFilterView)
                .setFocusable(true)
                .size(-1, -2)
                .setOutsideTouchable(true)
                .create();
        // Dismissing the popup from any path clears the selected state of the color filter button.
        colorFilterPopup.getPopupWindow().setOnDismissListener(this::onColorFilterDismiss);
    }

    private void onColorFilterDismiss() {
        tvColorFilter.setSelected(false);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        tvTitle.setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View view) {
        // Tapping the toolbar title opens the rename dialog of the document menu.
        menuPresenter.showRenameDialog();
    }

    private void bindViews() {
        // The popup and the toolbar are set up before the bottom views are looked up, and
        // refreshBottomButton runs only after tvFeatures has been found, since it writes to that
        // view.
        initColorFilterPopup();
        showNormalToolBar();
        tvColorFilter = (TextView) findViewById(R.id.tv_color_filter);
        tvExport = (TextView) findViewById(R.id.tv_export);
        tvFeatures = (TextView) findViewById(R.id.tv_features);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvBadge = (TextView) findViewById(R.id.tv_badge);
        tvAddPage = (TextView) findViewById(R.id.tv_add_page);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvPuzzle = (TextView) findViewById(R.id.tv_puzzle);
        refreshBottomButton();
        // Two spans, with the span lookup giving the header both columns so that pictures start on
        // the second row.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(this, 2);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the header spans the full width
                if (position == 0 && !sortMode) {
                    return 2;
                } else {
                    return 1;
                }

            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);

        // Drags reported by the touch callback reach the adapter's itemMove; dragging itself
        // starts only from onItemTouch in sort mode.
        MyRecyclerViewTouchCallBack touchCallBack = new MyRecyclerViewTouchCallBack(adapter);
        itemTouchHelper = new ItemTouchHelper(touchCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The presenter shows the document menu, rename, delete and export dialogs, and the action
        // handler reports results back through this activity's DocumentActionCallback methods.
        menuPresenter = new DocumentMenuPresenter(this, getDocument(), new DocumentActionHandler(this, this, mViewModel, this));
    }

    private void refreshBottomButton() {
        updateBottomButton();
    }

    @Override
    protected void initData() {
        // Fills the badge and the color filter label once the views exist.
        refreshOcrCount(null);

        updateColorFilterText();
    }

    private void updateColorFilterText() {
        // The label reads as a single-page filter for one picture and as an all-pages filter
        // otherwise, matching which mode toggleColorFilterPopup and onColorModelSelect use.
        if (getDocument().getImageResults().size() == 1) {
            tvColorFilter.setText(R.string.color_filter);
        } else {
            tvColorFilter.setText(R.string.all_color_filter);
        }
    }

    private void notifyPageChangedDelayed(int payload) {
        // Posted to the RecyclerView's queue so the refresh runs after any pending layout, when
        // layout positions (which the page labels use) are up to date.
        recyclerView.post(() -> refreshAllItems(payload));
    }

    private void refreshAllItems(int payload) {
        // Every position gets the payload, including the header, whose bind returns early; with a
        // payload, picture cells update only their label and are not reloaded.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            adapter.notifyItemChanged(i, payload);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears ocrDone and marks the screen as in front for the ocrStatus handler.
        ocrDone = false;
        resumed = true;
        if (adapter != null) {
            // Pages may have been deleted on another screen, so an empty document closes this one;
            // otherwise page labels are renumbered after the change.
            if (getDocument().getImageResults().size() == 0) {
                finish();
                return;
            }
            notifyPageChangedDelayed(REFRESH_PAGE);
        }
        updateBottomButton();
        updateColorFilterText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();

        // Observed LiveData results: save confirmations, exported PDF paths, processed crop paths
        // for the puzzle, and the edited PDF file.
        mViewModel.getSavedState().observe(this, PhotoListActivity::showSaveSuccess);

        mViewModel.getPathResult().observe(this, PhotoListActivity.this::onPdfPathsReady);
        mViewModel.getProcessedPaths().observe(this, PhotoListActivity.this::openPuzzle);
        mViewModel.getDocumentFile().observe(this, PhotoListActivity.this::openPdfEditor);
    }

    private static void showSaveSuccess(Envelope envelope) {
        // Only this envelope code produces the success toast; any other code is ignored here.
        if (envelope.code == 6) {
            ToastUtils.show(R.string.save_photo_success);
        }
    }

    private void onPdfPathsReady(PicBitmapViewModel.PathResult paths) {
        // Stores the full-size and the small exported PDF paths on the document before the
        // presenter shows the menu that acts on them.
        getDocument().setDocLocalPath(paths.firstPath);
        getDocument().setDocLocalSmallPath(paths.secondPath);
        menuPresenter.showDocumentMenuForDocument();
    }

    private void openPuzzle(ArrayList paths) {
        Logger.d(TAG, "onChanged: ", paths);
        // The raw list is passed as a string array list, so it is expected to hold path strings.
        ARouter.getInstance().build("/app/rn_puzzle").withString("document_id", getDocument().getDocumentId()).withStringArrayList("img_list", paths).navigation(this);
    }

    private void openPdfEditor(File path) {
        // The editor receives the file's absolute path under the PATH key.
        ARouter.getInstance().build("/pdf/edit").withString("PATH", path.getAbsolutePath()).navigation(this);
    }

    private void startPdfEdit() {
        // Exports the document twice, at original quality and at minimum compression, so that both
        // PDF paths can be filled on the document.
        showProgressBar();
        mViewModel.exportTwoModels(PDFModel.createForDocument(getDocument(), PDFRepository.CompressionType.ORG),
                PDFModel.createForDocument(getDocument(), PDFRepository.CompressionType.MINIMUM));
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view in quick succession are dropped before any branch runs.
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }

        if (v == tvFeatures) {
            onOcrAllClick();
        } else if (v == tvExport) {
            startPdfEdit();
        } else if (v == tvColorFilter) {
            toggleColorFilterPopup();
        } else if (v == tvAddPage) {
            ARouter.getInstance().build("/camera/open").withBoolean("re_add", true).navigation(this, RE_ADD_FORM_CAMERA);
        } else if (v == tvPuzzle) {
            Logger.d(TAG, "onClick: ", UserSettings.getTranslateCount());
            // Users who are not VIP and have no remaining count get the VIP dialog instead; a
            // count of 0 or below blocks the puzzle.
            if (!UserSettings.isVip() && UserSettings.getTranslateCount() <= 0) {
                VipDialogActivity.showVipDialog(this, getString(R.string.puzzle_title), getString(R.string.puzzle_sub_title));
                return;
            }

            showProgressBar();
            // The crop paths come back through the processed-paths observer, which opens the
            // puzzle screen.
            mViewModel.loadCropPaths(getDocument().getImageResults());
        }
    }

    private void onSortReset() {
        menuPresenter.showDocumentMenu();
    }

    private void toggleColorFilterPopup() {
        // The same button toggles the popup, so a second tap closes it.
        if (colorFilterPopup.getPopupWindow().isShowing()) {
            colorFilterPopup.dissmiss();
        } else {
            tvColorFilter.setSelected(true);
            if (getDocument().getImageResults().size() == 1) {
                Picture picture = getDocument().getImageResults().get(0);
                colorFilterView.setPictureAndMode(picture, picture.getProcessMode());
            } else {
                colorFilterView.setPictureAndMode(getDocument().getImageResults().get(0), getDocument().getProcessMode());
            }
            int[] location = new int[2];
            llBottom.getLocationOnScreen(location);
            // Before the first show the view has not been laid out, so it is measured with
            // unspecified specs (0, 0) to get the height used to place the popup.
            if (colorFilterView.getMeasuredHeight() == 0) {
                colorFilterView.measure(0, 0);
            }
            // show the popup right above the bottom bar
            colorFilterPopup.showAtLocation(llBottom, 0, location[0], location[1] - colorFilterView.getMeasuredHeight());
        }

    }

    @Override
    public void onColorModelSelect(ProcessModeType normal) {
        // The current mode is the single picture's own mode when there is one page and the
        // document's mode otherwise, so tapping the active mode only closes the popup.
        ProcessModeType current = getDocument().getImageResults().size() == 1
                ? getDocument().getImageResults().get(0).getProcessMode() : getDocument().getProcessMode();
        if (current == normal) {
            colorFilterPopup.dissmiss();
            return;
        }
        // A new mode is written to the document and to every picture, and the grid is redrawn; the
        // popup stays open so other modes can be tried.
        getDocument().setProcessMode(normal);
        for (Picture picture : getDocument().getImageResults()) {
            picture.setProcessMode(normal);
        }

        adapter.notifyDataSetChanged();
    }

    private void onOcrAllClick() {
        handleOcrAll();
    }


    private void handleOcrAll() {
        // END opens the results; a running batch recognition makes the tap do nothing; any other
        // status, including a running non-batch one, starts recognition again.
        DocumentStatus documentStatus = OcrManager.getDocumentStatus(getDocument());

        if (documentStatus == DocumentStatus.END) {
            EventTracker.track("Ocr_Batch_processing_add_click");
            ARouter.getInstance().build("/img/ocr_result").navigation(this);
        } else if (documentStatus == DocumentStatus.ING && (getDocument().isBatch() || documentStatus != DocumentStatus.ING)) {
            // a batch recognition of this document is still running
        } else {
            // Reached for UN_DO, FAIL and other non-END statuses, and for a running status on a
            // document that is not a batch.
            startOcrAll();
        }

    }

    private void startOcrAll() {
        EventTracker.track("Ocr_Batch_processing_ocr_all_click");
        // The permission dialog starts the run and reports back through onOcrPermissionAgree or
        // onPermissionRefuse.
        ocrTask.requestDocumentOcr(this, getDocument());
    }

    @Override
    public void onItemClick(int position) {

        // First list item adds pages from the camera; every other item opens the album picker.
        if (position == 0) {
            ARouter.getInstance().build("/camera/open").withBoolean("re_add", true).navigation(this, RE_ADD_FORM_CAMERA);
        } else {
            openImagePicker();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored entirely; after a camera re-add the bottom button, the
        // filter label and the whole grid are refreshed because the page count changed.
        if (resultCode == RESULT_OK) {
            if (requestCode == RE_ADD_FORM_CAMERA) {
                updateBottomButton();
                updateColorFilterText();
                adapter.notifyDataSetChanged();

                Logger.d(TAG, "onActivityResult: ");
            } else if (requestCode == ALBUM_REQUEST_CODE) {
                // Each album path becomes a new picture that takes the auto-crop flag from the
                // picker, falling back to the user setting, and the user's default process mode.
                List<String> paths = Matisse.obtainPathResult(data);
                boolean autoCrop = data.getBooleanExtra("EXTRA_RESULT_AUTO_CROP", UserSettings.isFeatureEnabled());
                List<Picture> pictures = new ArrayList<>();
                for (String path : paths) {
                    Picture picture = new Picture();
                    picture.setOrgImgPath(path);
                    picture.setNeedAdjust(autoCrop);
                    picture.setProcessMode(UserSettings.getProcessMode());
                    pictures.add(picture);
                }
                Logger.d("ActivityResult", "onActivityResult: ", autoCrop);
                // The view model processes the new pictures; the chosen auto-crop flag is then
                // saved as the user's preference for the next pick.
                mViewModel.processPictures(pictures, new ImageProcessTask.ProcessBuilder());
                UserSettings.setPicAutoCrop(autoCrop);
            }

            // Every successful result, whatever its request code, is also handed to the menu
            // presenter after the branches above.
            menuPresenter.onActivityResult(requestCode, resultCode, data);

        }
    }


    private int indexOfPicture(Picture picture) {
        // Returns the picture's index in this document by comparing ids as long values, or -1 when
        // the picture belongs to another document or is not found.
        if (picture.getDocumentId().equals(getDocument().getDocumentId())) {
            for (int i = 0; i < getDocument().getImageResults().size(); i++) {
                if (getDocument().getImageResults().get(i).getId().longValue() == picture.getId().longValue()) {
                    return i;
                }
            }
        }

        return -1;
    }


    private void openImagePicker() {
        // At most 60 pages per document: with 45 pages the picker allows 15 selections, and with
        // 60 or more it does not open at all.
        int restSize = 60 - getDocument().getImageResults().size();

        if (restSize <= 0) {
            return;
        }
        Set<MimeType> mimeTypes = new HashSet<>();
        mimeTypes.add(MimeType.JPEG);
        mimeTypes.add(MimeType.PNG);
        Matisse.from(this).choose(mimeTypes)
                .b(true).e(true).f(true)
                .maxSelectable(restSize)
                .restrictOrientation(-1)
                .thumbnailScale(0.5f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(ALBUM_REQUEST_CODE);
    }


    @Override
    public void onBackPressed() {
        // Back leaves sort mode first; only in normal mode does it close the screen.
        if (sortMode) {
            toggleSortMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void changeOcrType(OCRType ocrType) {
        // A new OCR type clears the earlier results, so the bottom button and every visible cell's
        // status icon are refreshed.
        getDocument().setOcrType(ocrType);
        getDocument().cleanOcr();
        updateBottomButton();

        for (Picture picture : getDocument().getImageResults()) {
            adapter.refreshPicture(picture.getId());
        }

    }

    @Override
    public void shareImages(List<Picture> pictures) {
        shareAllData(pictures);
    }

    @Override
    public void removeClick() {
        // Removing the document ends the session and returns to the main screen.
        DocumentSessionManager.getInstance().finishToMain(this);
    }

    private boolean pendingPdfEdit = false;

    @Override
    public void onPDFEdit() {

        // A finished OCR run allows exporting for editing right away; otherwise the export is
        // deferred until ocrStatus sees END.
        if (OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END) {
            mViewModel.exportDocumentEdit(getDocument(), getDocument().getImageResults());
        } else {
            pendingPdfEdit = true;
            startOcrAll();
        }
    }

    @Override
    public void onOcrPermissionAgree() {
        // The progress text says which goal the OCR run serves: creating the editable PDF, or
        // plain recognition or translation.
        if (pendingPdfEdit) {
            showProgressBar(R.string.createing_edit_pdf, false);
        } else {
            showProgressBar(getDocument().getType() == DocumentType.TRANSLATION ? R.string.translation_ing : R.string.ocr_ing, false);
        }
    }

    @Override
    public void onPermissionRefuse() {
        Logger.d(TAG, "onPermissionRefuse: ");
    }

    private void openPhotoDetail(View view, int position) {
        // The detail screen receives the picture index, already corrected for the header by the
        // caller.
        ARouter.getInstance().build("/img/photo_detail")
                .withInt("select_position", position)
                .navigation(this);

    }

    /**
     * Holds the header row, which the adapter inflates but never binds.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);


        }
    }


    /**
     * Serves the grid from the document's live picture list, adding a leading header outside sort
     * mode; getPictureAt and getPictureIndex undo that offset.
     */
    class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyRecyclerViewTouchCallBack.ItemTouchListener {

        public static final int TYPE_HEAD = 1;
        public static final int TYPE_ITEM = 2;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Only position 0 outside sort mode has the header type; all other positions inflate a
            // picture cell.
            if (viewType == TYPE_HEAD) {
                return new HeadViewHolder(getLayoutInflater().inflate(R.layout.item_photo_head, parent, false));
            }
            return new PhotoViewHolder(getLayoutInflater().inflate(R.layout.item_photo_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            Logger.d(TAG, "onBindViewHolder: ", getItemViewType(position));
            if (getItemViewType(position) == TYPE_HEAD) {
                return;
            }
            // An empty payload list means a full bind; otherwise only the first payload is read.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // The payload is unboxed as an int, so only the REFRESH_ constants may be passed
                // as payloads.
                int stash = (int) payloads.get(0);
                PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
                if (stash == REFRESH_PAGE) {
                    viewHolder.updatePageText();
                } else {
                    viewHolder.updatePageLabelVisibility();
                }

            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Logger.d(TAG, "onBindViewHolder: ", getItemViewType(position));
            if (getItemViewType(position) == TYPE_HEAD) {
                return;
            }
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // Full binds load the thumbnail, page label, delete icon and OCR status for the
            // picture at this position.
            photoViewHolder.bind(getPictureAt(position));

        }

        @Override
        public int getItemCount() {
            // E.g. 4 pictures give 5 items in normal mode and 4 in sort mode.
            int count = getDocument().getImageResults().size();
            if (!sortMode) {
                count++;
            }
            return count;
        }

        @Override
        public void itemRemove(int position) {

        }

        @Override
        public void itemMove(int fromPosition, int toPosition) {
            // Moves arrive only during sort mode, where adapter positions equal list indexes, so
            // the document's list is reordered in place with no offset.
            if (fromPosition < 0 || toPosition < 0) {
                return;
            }

            List<Picture> pictures = getDocument().getImageResults();
            Picture move = pictures.remove(fromPosition);
            pictures.add(toPosition, move);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void clearView() {

        }

        @Override
        public int getItemViewType(int position) {
            // Sort mode has no header, so every position is a picture.
            if (sortMode) {
                return TYPE_ITEM;
            } else {
                return position == 0 ? TYPE_HEAD : TYPE_ITEM;
            }

        }

        public void refreshPicture(long pid) {
            // Maps the picture id to its session index, then to the adapter position; cells that
            // are not on screen have no holder and get the new status at their next bind.
            int position = DocumentSessionManager.getInstance().indexOfPicture(getSessionId(), pid);
            if (position < 0) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(sortMode ? position : position + 1);
            if (holder != null) {
                PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
                // The picture is looked up again by the holder's layout position instead of the
                // session index.
                viewHolder.updateOcrStatus(getPictureAt(viewHolder.getLayoutPosition()));
            }
        }

        private Picture getPictureAt(int position) {
            // outside sort mode position 0 is the header
            if (sortMode) {
                return getDocument().getImageResults().get(position);
            } else {
                return getDocument().getImageResults().get(position - 1);
            }
        }

        /**
         * One grid cell; its click, long press, touch and delete handlers all depend on sortMode
         * and on the holder's layout position.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivData;
            private ImageView ivIcon;
            private TextView tvPage;
            private ImageView ivDel;
            private SpinKitView spinKit;
            private LinearLayout llOcrStatus;
            private QMUIFrameLayout fmParent;

            public ImageView getDataImageView() {
                return ivData;
            }

            @SuppressLint("ClickableViewAccessibility")
            public PhotoViewHolder(@NonNull View itemView) {
                super(itemView);
                ivData = itemView.findViewById(R.id.iv_data);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvPage = itemView.findViewById(R.id.tv_page);
                ivDel = itemView.findViewById(R.id.iv_del);
                spinKit = itemView.findViewById(R.id.spin_kit);
                llOcrStatus = itemView.findViewById(R.id.ll_ocr_status);
                fmParent = itemView.findViewById(R.id.fm_parent);

                itemView.setOnLongClickListener(this::onItemLongClick);
                itemView.setOnClickListener(this::onItemViewClick);
                fmParent.setOnTouchListener(this::onItemTouch);
                ivDel.setOnClickListener(this::onDeleteClick);
            }

            /**
             * A long press in normal mode enters sort mode and consumes the event; in sort mode it
             * is not handled here.
             */
            private boolean onItemLongClick(View view) {
                if (!sortMode) {
                    toggleSortMode();
                    return true;
                }
                return false;
            }

            private void onItemViewClick(View view) {
                if (!sortMode) {
                    // Taps open the detail screen only in normal mode; in sort mode they do
                    // nothing.
                    openPhotoDetail(ivData, getPictureIndex());
                }
            }

            private boolean onItemTouch(View view, MotionEvent view2) {
                // touches within 30px of the right or bottom edge are not used for dragging
                if (!sortMode || (fmParent.getWidth() - view2.getX() <= 30 || fmParent.getHeight() - view2.getY() <= 30)) {
                    return false;
                }

                // Action 0 is ACTION_DOWN, so the drag starts as soon as the finger touches down
                // inside the drag area, and returning true keeps the following events for this
                // view.
                if (view2.getAction() == 0 && sortMode) {
                    itemTouchHelper.startDrag(this);
                }

                return true;

            }

            private void onDeleteClick(View view) {
                // A negative position means the holder is no longer in the layout, so the tap is
                // ignored.
                if (getLayoutPosition() < 0) {
                    return;
                }

                // Deleting the last page goes through the delete dialog for the whole document;
                // otherwise only this picture is removed from the session and its cell is animated
                // out.
                if (getDocument().getImageResults().size() == 1) {
                    menuPresenter.showDeleteDialog();
                } else {
                    DocumentSessionManager.getInstance().removePicture(getDocument().getImageResults().get(getPictureIndex()));
                    adapter.notifyItemRemoved(getLayoutPosition());
                }
            }

            private int getPictureIndex() {
                // Converts the layout position to a list index; in normal mode layout position 3
                // is picture index 2.
                return sortMode ? getLayoutPosition() : getLayoutPosition() - 1;
            }

            public void bind(Picture picture) {
                // The page label must be set after the label visibility, and both come from the
                // layout position rather than the picture.
                loadThumbnail(picture);
                updatePageLabelVisibility();
                updatePageText();
                updateOcrStatus(picture);
            }

            private void updatePageLabelVisibility() {
                if (sortMode) {
                    tvPage.setVisibility(View.GONE);
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    tvPage.setVisibility(View.VISIBLE);
                    ivDel.setVisibility(View.GONE);
                }
            }

            private void loadThumbnail(Picture picture) {


                ImageLoader.with(ivData.getContext())
                        .load(PictureLoadMo.create(picture, PictureLoadType.CROP))
                        .centerCrop()
                        .placeholder(PlaceholderUtil.randomColor())
                        .dontAnimate()
                        .into(ivData);
            }

            public void updateOcrStatus(Picture picture) {

                // SUCCESS is checked before the in-progress check, so a finished picture shows its
                // success icon even if the manager still counts it; an in-progress picture shows
                // the spinner.
                if (picture.getOcrStatus() == PictureStatus.SUCCESS) {
                    llOcrStatus.setVisibility(View.GONE);
                    spinKit.setVisibility(View.GONE);
                    ivIcon.setImageResource(R.drawable.ic_ocr_item_success);
                    ivIcon.setVisibility(View.VISIBLE);
                } else if (OcrManager.getInstance().isPictureInProgress(picture)) {
                    llOcrStatus.setVisibility(View.VISIBLE);
                    ivIcon.setVisibility(View.GONE);
                    spinKit.setVisibility(View.VISIBLE);
                } else if (picture.getOcrStatus() == PictureStatus.UN_DO) {
                    llOcrStatus.setVisibility(View.GONE);
                    ivIcon.setVisibility(View.GONE);
                    spinKit.setVisibility(View.GONE);
                } else if (picture.getOcrStatus() == PictureStatus.FAIL) {
                    llOcrStatus.setVisibility(View.GONE);
                    spinKit.setVisibility(View.GONE);
                    ivIcon.setImageResource(R.drawable.ic_ocr_item_fail);
                    ivIcon.setVisibility(View.VISIBLE);
                }
            }

            public void updatePageText() {
                int count = getDocument().getImageResults().size();
                // The label is hidden in sort mode, so the visible value uses the header-shifted
                // layout position, which is the 1-based page number: the third of five pictures,
                // at position 3, reads 3/5.
                tvPage.setText(String.format("%d/%d", getLayoutPosition(), count));
            }
        }
    }


}
