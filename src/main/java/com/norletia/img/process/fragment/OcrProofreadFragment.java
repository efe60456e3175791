/*
 * Shows a document's pictures one per page in a ViewPager, each drawn by a ProofreadView that
 * overlays recognized text boxes. The user can select boxes, edit a box's text, toggle text and
 * background display, and copy, preview or export the results. Per-page state (cached views,
 * selected result indexes and undo lists) is keyed by pager position. The selected indexes feed
 * collectPictures, which every copy, preview and export path uses to pick the pages and results
 * that leave the screen. Edits from the OCRUpdateView overlay mark the session as edited, so Back
 * offers to save or discard, and export and table results come back through observed view-model
 * streams.
 */
package com.norletia.img.process.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norletia.base.EventTracker;
import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.OCRResult;
import com.norletia.base.model.TranslationModel;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.LanguageUtil;
import com.norletia.base.util.ListUtil;
import com.norletia.base.util.PdfSaveNavigator;
import com.norletia.img.R;
import com.norletia.img.R2;
import com.norletia.img.process.activity.result.OcrPreviewActivity;
import com.norletia.img.process.callback2.OcrPresenter;
import com.norletia.img.process.callback2.PreviewListener;
import com.norletia.img.process.view.ProofreadView;
import com.norletia.img.process.view.ocr.OCRUpdateView;
import com.zc.core.lifecycle.AbsLifecycleFragment;
import com.zc.core.util.ScrollableViewPager;
import com.zc.core.viewmodel.OCRResultViewModel;
import com.zc.core.viewmodel.PicBitmapViewModel;
import com.zc.core.window.GuideDialog;
import com.zc.core.window.ListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norletia.common.util.util.AppUtils;
import org.norletia.common.util.util.SizeUtils;
import org.norletia.common.util.util.ToastUtils;

public class OcrProofreadFragment extends AbsLifecycleFragment<OCRResultViewModel> implements PreviewListener, ProofreadView.OnDataChangeListener, OCRUpdateView.OnOCRUpdateListener, ListDialog.ItemClickListener {

    /**
     * Bundle key for the page the pager opens on; read in initView with 0 as the default.
     */
    public static final String ARG_POSITION = "POSITION";
    private static final String TAG = "OcrProofreadFragment";
    AlertDialog shareDialog;
    @BindView(R2.id.fm_trans_title)
    LinearLayout fmTransTitle;
    @BindView(R2.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R2.id.iv_next)
    ImageView ivNext;
    @BindView(R2.id.iv_previous)
    ImageView ivPrevious;
    @BindView(R2.id.ll_change_page_bottom)
    LinearLayout llChangePageBottom;
    @BindView(R2.id.ll_change_proofread)
    LinearLayout llChangeProofread;
    @BindView(R2.id.ocr_update_view)
    OCRUpdateView ocrUpdateView;
    @BindView(R2.id.tool_bar_view)
    Toolbar toolBarView;
    @BindView(R2.id.tv_bg)
    TextView tvBg;
    @BindView(R2.id.tv_copy)
    TextView tvCopy;
    @BindView(R2.id.tv_data_proofread)
    TextView tvDataProofread;
    @BindView(R2.id.tv_data_select)
    TextView tvDataSelect;
    @BindView(R2.id.tv_export_word)
    TextView tvExportWord;
    @BindView(R2.id.tv_hide_show)
    TextView tvHideShow;
    @BindView(R2.id.tv_page)
    TextView tvPage;
    @BindView(R2.id.tv_page_bottom)
    TextView tvPageBottom;
    @BindView(R2.id.tv_preview)
    TextView tvPreview;
    @BindView(R2.id.tv_translation_from)
    TextView tvTranslationFrom;
    @BindView(R2.id.tv_translation_to)
    TextView tvTranslationTo;
    @BindView(R2.id.view_page)
    ScrollableViewPager viewPagerFixed;

    /**
     * Views for the pages the adapter has currently instantiated, keyed by position; destroyItem
     * removes entries, so loops over this map reach only live pages.
     */
    private Map<Integer, ProofreadView> proofreadViews = new HashMap<>();
    /**
     * Per-page lists used as last-in-first-out stacks by revokeLastSelection; onUpdate creates a
     * page's list on its first edit.
     */
    private Map<Integer, List<RevokeRecord>> revokeStacks = new HashMap<>();
    /**
     * Whether recognized text is drawn over the image; onToggleTextClick and onToggleBgClick keep
     * preview true only while this is true.
     */
    private boolean showText = true;
    private boolean preview = false;
    /**
     * Set by the first text edit; makes Back open the discard dialog and lets a finish result from
     * PicBitmapViewModel close the activity.
     */
    private boolean editing = false;
    /**
     * Page position to the indexes of that page's selected OCR results; onItemDeselected drops
     * emptied sets, so a non-empty map means at least one result is selected somewhere.
     */
    private Map<Integer, Set<Integer>> selectedIndexes = new HashMap<>();
    private OcrPresenter presenter;
    private List<String> exportItems;
    private PicBitmapViewModel picBitmapViewModel;
    private ListDialog exportDialog;
    private Document document;
    private PagerAdapterImpl pagerAdapter;
    /**
     * Overlay lift allowance in pixels, 60dp converted in onCreate, subtracted from the keyboard
     * height in onKeyboardOffsetChanged.
     */
    private int bottomOffsetPx;
    /**
     * Last keyboard height reported, kept so refreshOverlayOffset can reapply it after the overlay
     * is laid out.
     */
    int translationOffset = 0;
    /**
     * Interaction mode: 1 selects boxes, 2 proofreads them; passed to each ProofreadView, the
     * guide settings and the bottom bar.
     */
    private int mode = 1;

    /**
     * Creates the fragment with the starting page stored under ARG_POSITION.
     */
    public static OcrProofreadFragment newInstance(int position) {
        OcrProofreadFragment fragment = new OcrProofreadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void addViewModel() {
        super.addViewModel();
        // The picture view model is obtained with this fragment as owner; its save and finish
        // streams are observed in dataObserver.
        picBitmapViewModel = vmProviders(this, PicBitmapViewModel.class);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Without a document nothing can be shown, so the host activity is closed and setup stops
        // before any view uses document.
        document = getDocument();
        if (document == null) {
            getActivity().finish();
            return;
        }

        pagerAdapter = new PagerAdapterImpl();
        viewPagerFixed.setAdapter(pagerAdapter);

        // The starting page is set before the listener below is added, so this first selection
        // does not run that listener.
        viewPagerFixed.setCurrentItem(getArguments().getInt(ARG_POSITION, 0));

        // Posted so the presenter loads on a later main-thread pass, after initView has finished
        // setting up the pager.
        viewPagerFixed.post(() -> loadPresenterData());
        viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reapplies the current preview and text flags and the page's picture to the newly
                // selected view, since they may have changed while it was off screen.
                ProofreadView proofreadView = proofreadViews.get(position);
                Picture picture = document.getImageResults().get(position);
                if (proofreadView != null && picture != null) {
                    proofreadView.setIsPreview(preview);
                    proofreadView.setIsShowText(showText);
                    proofreadView.setPicture(picture);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        toolBarView.inflateMenu(R.menu.share_menu);
        toolBarView.setOnMenuItemClickListener(this::onShareMenuClick);
        toolBarView.setNavigationOnClickListener(this::onBackClick);

        // Translation documents show the from/to language header, read from the first picture, so
        // at least one picture is expected; other types show the mode switch instead.
        if (document.getType() == DocumentType.TRANSLATION) {
            Picture picture = document.getImageResults().get(0);
            fmTransTitle.setVisibility(View.VISIBLE);
            tvTranslationFrom.setText(LanguageUtil.getLanguageCode(getContext(), picture.getTransFrom()));
            tvTranslationTo.setText(LanguageUtil.getLanguageCode(getContext(), picture.getTransTo()));
        } else {
            llChangeProofread.setVisibility(View.VISIBLE);
        }

        // Select mode (mode 1) is the starting mode, so its tab starts highlighted.
        tvDataSelect.setSelected(true);
        refreshTextToggle();

    }

    private void loadPresenterData() {
        this.presenter.load();
    }

    private boolean onShareMenuClick(MenuItem item) {
        showExportDialog();
        return true;
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * The dialog is built once and reused; its items come from exportItems, filled in initData,
     * and taps arrive in onItemClick.
     */
    private void showExportDialog() {
        EventTracker.track("Ocr_Recognition_result_export_click");
        if (exportDialog == null) {
            exportDialog = new ListDialog(getContext());
            exportDialog.setOnItemClickListener(this);
            exportDialog.setTextItems(exportItems);
        }

        if (!exportDialog.isShowing()) {
            exportDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            // The presenter was created in onCreate and is released here at the end of the
            // fragment's life.
            this.presenter.release();
        }

    }

    private void refreshPreviewButton() {
        // The label shows the next action: while preview is on, the button offers to show the
        // background again.
        if (preview) {
            tvBg.setText(R.string.show_bg);
            tvBg.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_show_bg, 0, 0);
        } else {
            tvBg.setText(R.string.hide_bg);
            tvBg.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_hide_bg, 0, 0);
        }
        setPreviewMode(preview);
    }

    public void copyText() {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text of the collected pictures (only the selected results when any are
        // selected, else every page) plus a footer line, labelled with the app name.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(AppUtils.getAppName(), ListUtil.toText(collectPictures(), true) + "\n" + getString(R.string.share_text_foot)));
        ToastUtils.showShort(R.string.copy_sucess);
        EventTracker.track("Ocr_Recognition_result_copy_click");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before the views exist, so initView's posted load and the resume
        // hook can use it.
        this.presenter = new OcrPresenter(getActivity());
        bottomOffsetPx = SizeUtils.dp2px(60f);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fm_ocr_proofread;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // The presenter's listener is attached only between onResume and onPause, so its
            // callbacks do not reach a paused fragment.
            presenter.setListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.setListener(this);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();


        ocrUpdateView.setOnOCRUpdateListener(this);
        // The pager is given a check that is true only in proofread mode (mode 2).
        viewPagerFixed.setViewPagerEnabled(this::isProofreadMode);
        viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A box edit belongs to one page, so the edit overlay is hidden whenever the page
                // changes.
                ocrUpdateView.setVisibility(View.INVISIBLE);
                refreshPageIndicator();
                ProofreadView proofreadView = proofreadViews.get(position);
                if (proofreadView != null) {
                    // The new page's view gets the current mode, is refitted, and has its saved
                    // selection restored from selectedIndexes.
                    proofreadView.setModel(mode);
                    proofreadView.fitImageToView();
                    Set<Integer> selectSet = selectedIndexes.get(position);
                    if (selectSet != null) {
                        proofreadView.setSelectIndex(selectSet);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ivPrevious.setOnClickListener(this::onPreviousClick);
        ivNext.setOnClickListener(this::onNextClick);
        tvHideShow.setOnClickListener(this::onToggleTextClick);
        tvCopy.setOnClickListener(this::onCopyClick);
        tvBg.setOnClickListener(this::onToggleBgClick);
        tvPreview.setOnClickListener(this::onPreviewClick);
        tvExportWord.setOnClickListener(this::onExportWordClick);
        tvDataProofread.setOnClickListener(this::onProofreadModeClick);

        tvDataSelect.setOnClickListener(this::onSelectModeClick);
    }

    private boolean isProofreadMode() {
        return mode == 2;
    }

    private void onPreviousClick(View v) {
        // Bounds checks keep the pager between the first and last page.
        if (viewPagerFixed.getCurrentItem() > 0) {
            viewPagerFixed.setCurrentItem(viewPagerFixed.getCurrentItem() - 1);
        }
    }

    private void onNextClick(View v) {
        if (viewPagerFixed.getCurrentItem() < pagerAdapter.getCount() - 1) {
            viewPagerFixed.setCurrentItem(viewPagerFixed.getCurrentItem() + 1);
        }
    }

    private void onToggleTextClick(View v) {
        // Hiding the text also turns preview off, since preview is only meaningful while text is
        // shown.
        showText = !showText;
        if (!showText) {
            preview = false;
            refreshPreviewButton();
        }
        refreshTextToggle();
    }

    private void onCopyClick(View v) {
        copyText();
    }

    private void onToggleBgClick(View v) {
        // Turning preview on forces text to be shown, keeping preview true only when showText is
        // true.
        preview = !preview;
        if (preview) {
            showText = true;
            refreshTextToggle();
        }
        refreshPreviewButton();
    }

    private void onPreviewClick(View v) {
        openPreview();
    }

    /**
     * Switches to proofread mode: moves the tab highlight, shows the top page label, updates the
     * current view and shows the one-time guide for this mode.
     */
    private void onProofreadModeClick(View v) {
        tvDataSelect.setSelected(false);
        tvDataProofread.setSelected(true);
        mode = 2;
        updateBottomBar();
        currentProofreadView().setModel(mode);
        showGuideIfNeeded();
    }

    private void onSelectModeClick(View v) {
        // Leaving proofread mode removes the edit overlay from the layout entirely (GONE), unlike
        // page changes, which only make it INVISIBLE.
        ocrUpdateView.setVisibility(View.GONE);
        tvDataSelect.setSelected(true);
        tvDataProofread.setSelected(false);
        mode = 1;
        updateBottomBar();
        currentProofreadView().setModel(mode);
        showGuideIfNeeded();
    }

    private void onExportWordClick(View v) {
        // Exports the collected pictures as DOCX; the resulting file arrives through getFileResult
        // and shareExportedFile.
        showProgressBar();
        EventTracker.track("Ocr_Recognition_result_export_word_click");
        mViewModel.exportPages(getDocument(), collectPictures(), ExportModel.DOCX);
    }

    private void openPreview() {
        // The preview screen receives its document through feature preferences, set just before
        // the activity starts.
        UserSettings.getFeaturePreferences().setDocument(buildPreviewDocument());
        OcrPreviewActivity.startOcrPreviewActivity(getActivity());
    }

    private Document buildPreviewDocument() {
        // Works on a deep copy so that replacing its image list with the filtered pictures leaves
        // this fragment's document untouched.
        Document document = (Document) ListUtil.deepCopy(this.document);
        document.setImageResults(collectPictures());
        return document;
    }

    /**
     * With several pages, select mode shows the bottom previous/next bar and proofread mode shows
     * only the top page label; a single page shows neither.
     */
    private void updateBottomBar() {
        if (hasMultiplePages()) {
            if (mode == 1) {
                llChangePageBottom.setVisibility(View.VISIBLE);
                tvPage.setVisibility(View.GONE);
            } else {
                tvPage.setVisibility(View.VISIBLE);
                llChangePageBottom.setVisibility(View.GONE);
            }
        } else {
            llChangePageBottom.setVisibility(View.GONE);
            tvPage.setVisibility(View.GONE);
        }
    }

    private boolean hasMultiplePages() {
        return pagerAdapter.getCount() > 1;
    }


    public void refreshTextToggle() {
        // The button label names the opposite action, worded for translated or OCR text by
        // document type, and every live page view gets the new flag.
        if (showText) {
            if (document.getType() == DocumentType.TRANSLATION) {
                tvHideShow.setText(R.string.hide_trans_text);
            } else {
                tvHideShow.setText(R.string.hide_ocr_text);
            }
        } else {
            if (document.getType() == DocumentType.TRANSLATION) {
                tvHideShow.setText(R.string.show_trans_text);
            } else {
                tvHideShow.setText(R.string.show_ocr_text);
            }
        }
        tvHideShow.setCompoundDrawablesRelativeWithIntrinsicBounds(0, showText ? R.drawable.ic_hide_text : R.drawable.ic_show_text, 0, 0);
        for (Map.Entry<Integer, ProofreadView> entry : proofreadViews.entrySet()) {
            entry.getValue().setIsShowText(showText);
        }

        EventTracker.track(showText ? "Ocr_Proofreading_hide_the_text_click" : "Ocr_Proofreading_show_the_text_click");
    }


    @Override
    public boolean getViewModelForActivity() {
        return true;
    }

    @Override
    protected void initData() {
        // The last entry of the export list is the Excel option, kept only for EXCEL documents, so
        // onItemClick position 3 is reachable only there.
        String[] array = getResources().getStringArray(R.array.ocr_export);
        exportItems = new ArrayList<>(Arrays.asList(array));
        if (getDocument().getType() != DocumentType.EXCEL) {
            exportItems.remove(exportItems.size() - 1);
        }

        showGuideIfNeeded();

        refreshPageIndicator();
        updateBottomBar();

    }

    private void showGuideIfNeeded() {
        // Each mode's guide is shown at most once and never for translations; the setting is
        // disabled before the guide starts so a repeat call skips it.
        if (AppSettings.isSideEnabled(mode) && document.getType() != DocumentType.TRANSLATION) {
            AppSettings.disableSide(mode);

            String desc = mode == 1 ? getString(R.string.guide_ocr_result) : getString(R.string.guide_ocr_proofread);
            startActivity(GuideDialog.getGuideIntent(getActivity(),
                    new GuideDialog.GuideModel(AppSettings.getGuideGifUrl(mode), desc, getString(R.string.i_know))));
        }
    }

    @Override
    public void onKeyboardOffsetChanged(int keyboardHeight, int navBarHeight) {
        translationOffset = keyboardHeight;
        // With the keyboard up the overlay rises by the keyboard height less the 60dp allowance;
        // for example, an 800px keyboard at 3x density (180px) gives a translationY of -620.
        int translationY = keyboardHeight != 0 ? -(keyboardHeight - bottomOffsetPx) : 0;
        ocrUpdateView.setTranslationY(translationY);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewPagerFixed.getLayoutParams();
        // The pager's bottom margin clears the keyboard and the overlay: 800px keyboard, 200px
        // overlay and 180px allowance give 820; a zero height resets the margin to 0.
        int bottomMargin = keyboardHeight > 0 ? (keyboardHeight + ocrUpdateView.getHeight() - bottomOffsetPx) : keyboardHeight;
        lp.setMargins(0, 0, 0, bottomMargin);
        viewPagerFixed.setLayoutParams(lp);
        // After resizing, the current page moves the edited box into view using the keyboard
        // offset and the overlay's current rectangle.
        if (currentProofreadView() != null) {
            currentProofreadView().focusBox(translationOffset, ocrUpdateView.getCurRect());
        }
    }

    @Override
    public void onPictureChanged(Picture picture) {
        // Each picture change from a page view is passed straight to the session manager.
        DocumentSessionManager.getInstance()
                .updatePicture(picture);
    }

    @Override
    public void onOcrResultClick(RectF rectF, OCRResult ocrResult) {
        // Boxes in translation documents are not editable, so taps on them are ignored.
        if (getDocument().getType() == DocumentType.TRANSLATION)
            return;
        EventTracker.track("Ocr_Proofreading_text_boxes_click");
        ocrUpdateView.setVisibility(View.VISIBLE);
        ocrUpdateView.setData(rectF, ocrResult);
        // Posted so the offset is reapplied after the overlay has been laid out with its new data,
        // when getHeight is current.
        ocrUpdateView.post(() -> refreshOverlayOffset());
    }

    private void refreshOverlayOffset() {
        onKeyboardOffsetChanged(translationOffset, 0);
    }

    @Override
    public void onItemSelected(int idx) {
        // Selections are recorded for the page now shown, creating that page's set on its first
        // selection.
        Set<Integer> selected = selectedIndexes.get(viewPagerFixed.getCurrentItem());
        if (selected == null) {
            selected = new HashSet<>();
            selectedIndexes.put(viewPagerFixed.getCurrentItem(), selected);
        }
        selected.add(idx);
    }

    @Override
    public void onDataCleared() {

    }

    @Override
    public void onItemDeselected(int idx) {
        Set<Integer> selected = selectedIndexes.get(viewPagerFixed.getCurrentItem());
        if (selected != null) {
            selected.remove(idx);
            // An emptied set is removed so that a non-empty selectedIndexes always means some
            // result is selected, which collectPictures relies on.
            if (selected.size() == 0) {
                selectedIndexes.remove(viewPagerFixed.getCurrentItem());
            }
        }
    }


    public void refreshPageIndicator() {
        List<Picture> pictureList = this.document.getImageResults();
        if (pictureList.size() > 1) {
            // The label is one-based: current item 1 of 5 pages reads "2/5"; a single-page
            // document leaves both labels unset.
            String pageIndicator = (viewPagerFixed.getCurrentItem() + 1) + "/" + pictureList.size();
            tvPage.setText(pageIndicator);
            tvPageBottom.setText(pageIndicator);
        }

        ProofreadView proofreadView = proofreadViews.get(viewPagerFixed.getCurrentItem());
        if (proofreadView != null) {
            proofreadView.setIsShowText(showText);
            proofreadView.setIsPreview(preview);
        }

    }


    private void saveDocument() {
        // Hands the document's current image list to the session manager as the saved results.
        DocumentSessionManager.getInstance().replaceImageResults(this.document.getImageResults());
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // The save stream shows a toast, the finish stream closes the activity only after an edit,
        // and the export streams open the save screen.
        picBitmapViewModel.getSavedState().observe(this, envelope -> showSaveResult(envelope));
        picBitmapViewModel.getFinishResult().observe(this, envelope -> finishIfEditing(envelope));
        mViewModel.getFileResult().observe(this, envelope -> shareExportedFile(envelope));
        mViewModel.getUrlResult().observe(this, s -> shareExcelUrl(s));
    }

    private static void showSaveResult(Envelope envelope) {
        // The envelope's data is expected to be a Boolean telling whether the photo was saved.
        if ((Boolean) envelope.data) {
            ToastUtils.showShort(R.string.save_photo_success);
        } else {
            ToastUtils.showShort(R.string.save_photo_error);
        }
    }

    private void finishIfEditing(Envelope envelope) {
        if (editing) {
            getActivity().finish();
        }
    }

    private void shareExportedFile(Envelope envelope) {
        EventTracker.track("Ocr_Export_preview_shar_all_ways_click");
        UserSettings.getFeaturePreferences().setDocument(getDocument());
        // The envelope carries the exported file as data and its export format as tag.
        PdfSaveNavigator.startPdfSaveWithUrl(getActivity(), ((File) envelope.data).getAbsolutePath(), (ExportModel) envelope.tag);
    }


    private void shareExcelUrl(String excelUrl) {
        // Caching the table URL on the current picture lets a later Excel export in onItemClick
        // skip recognition.
        currentPicture().setExcelUrl(excelUrl);
        UserSettings.getFeaturePreferences().setDocument(getDocument());
        PdfSaveNavigator.startPdfSaveWithUrl(getActivity(), excelUrl, ExportModel.EXCEL);
    }

    private ProofreadView currentProofreadView() {
        return proofreadViews.get(viewPagerFixed.getCurrentItem());
    }

    @Override
    public void onUpdate(RectF rectF, OCRResult ocrResult, String text) {
        // Creates the page's undo list on its first edit, then marks the session edited and
        // applies the new text to the box.
        if (!revokeStacks.containsKey(viewPagerFixed.getCurrentItem())) {
            revokeStacks.put(viewPagerFixed.getCurrentItem(), new ArrayList<>());
        }
        editing = true;
        currentProofreadView().confirmText(ocrResult, text);
    }


    private void revokeLastSelection() {
        List<RevokeRecord> revokeRecords = revokeStacks.get(viewPagerFixed.getCurrentItem());
        // Pops the most recent record and reapplies its text; with nothing to undo, a toast is
        // shown instead.
        if (revokeRecords != null && revokeRecords.size() > 0) {
            RevokeRecord revokeRecord = revokeRecords.remove(revokeRecords.size() - 1);
            currentProofreadView().confirmText(revokeRecord.ocrResult, revokeRecord.text);
        } else {
            ToastUtils.showShort(R.string.un_revoke);
        }
    }

    @Override
    public void onShow() {
        // Overlay show and hide hooks: show refreshes the current page, hide clears its box
        // selection.
        currentProofreadView().refresh();
    }

    @Override
    public void onHide() {
        currentProofreadView().clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both dialogs are dismissed when the views go away so neither stays attached to a window
        // whose views are gone.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when Back was consumed: first it closes an open edit overlay, then it asks
        // about unsaved edits; otherwise the host handles it.
        if (ocrUpdateView.getVisibility() == View.VISIBLE) {
            ocrUpdateView.setVisibility(View.INVISIBLE);
            return true;
        }
        if (editing) {
            showDiscardDialog();
            return true;
        }
        return false;
    }

    private void showDiscardDialog() {
        // Built once and reused: the positive button saves the image results and the negative
        // button closes the activity without saving.
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hint)
                    .setMessage(R.string.give_up_edit)
                    .setPositiveButton(R.string.save_data, (DialogInterface dialog, int which) -> saveAndExit(dialog, which))
                    .setNegativeButton(R.string.no_save, (DialogInterface dialog, int which) -> discardAndExit(dialog, which))
                    .create();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void saveAndExit(DialogInterface dialog, int which) {
        saveDocument();
    }

    private void discardAndExit(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    private boolean hasOcrImage(Picture picture) {
        String path = picture.getOcrImgPath();
        // True only for a non-empty path that names an existing file.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public void setPreviewMode(boolean previewMode) {
        this.preview = previewMode;
        List<Picture> imageResults = document.getImageResults();
        // With several pages the top page label is shown and refreshed, whatever the current mode.
        if (imageResults.size() > 1) {
            tvPage.setVisibility(View.VISIBLE);
            tvPage.setText((viewPagerFixed.getCurrentItem() + 1) + "/" + imageResults.size());
        }

        for (Map.Entry<Integer, ProofreadView> entry : proofreadViews.entrySet()) {
            entry.getValue().setIsPreview(this.preview);
        }

        ProofreadView proofreadView = proofreadViews.get(viewPagerFixed.getCurrentItem());
        if (proofreadView != null) {
            Picture picture = document.getImageResults().get(viewPagerFixed.getCurrentItem());
            proofreadView.setIsShowText(showText);
            proofreadView.setIsPreview(this.preview);
        }

    }

    public Picture currentPicture() {
        // The picture behind the page now shown, indexed by the pager's current item.
        return getDocument().getImageResults().get(viewPagerFixed.getCurrentItem());
    }

    @Override
    public void onItemClick(int pos) {
        showProgressBar();
        EventTracker.track("Ocr_Recognition_result_export_all_ways_click");
        List<Picture> collectPictures = collectPictures();
        showProgressBar();
        // Positions follow the ocr_export array: 0 text, 1 Word, 2 PDF, 3 Excel. The first three
        // export the collected pictures; the file arrives through getFileResult.
        switch (pos) {
            case 0:
                EventTracker.track("Ocr_Recognition_result_export_txt_click");
                mViewModel.exportPages(getDocument(), collectPictures, ExportModel.TXT);
                break;
            case 1:
                EventTracker.track("Ocr_Recognition_result_export_word_click");
                mViewModel.exportPages(getDocument(), collectPictures, ExportModel.DOCX);
                break;
            case 2:
                EventTracker.track("Ocr_Recognition_result_export_pdf_click");
                mViewModel.exportPages(getDocument(), collectPictures, ExportModel.PDF);
                break;
            case 3:
                // Without a cached table URL the current page is sent for table recognition and
                // the URL comes back through shareExcelUrl; otherwise the cached URL opens
                // directly.
                if (TextUtils.isEmpty(currentPicture().getExcelUrl())) {
                    mViewModel.recognizeTable(currentPicture());
                } else {
                    UserSettings.getFeaturePreferences().setDocument(getDocument());

                    PdfSaveNavigator.startPdfSaveWithUrl(getActivity(), currentPicture().getExcelUrl(), ExportModel.EXCEL);
                }
                break;
        }
    }

    private List<Picture> collectPictures() {
        List<Picture> newList = new ArrayList<>();
        List<Picture> imageResults = document.getImageResults();
        // With any selection, only selected pages are returned as deep copies trimmed to their
        // chosen results. Example: selection {1:{0,2}} over three pages yields one picture holding
        // page 1's results 0 and 2. With no selection the document's own pictures are returned
        // uncopied.
        if (selectedIndexes.size() > 0) {
            for (int i = 0; i < imageResults.size(); i++) {
                Picture picture = imageResults.get(i);
                Set<Integer> selectedIndex = selectedIndexes.get(i);
                if (selectedIndex != null) {
                    newList.add(applySelection((Picture) ListUtil.deepCopy(picture), selectedIndex));
                }
            }
        } else {
            newList.addAll(imageResults);
        }
        return newList;
    }

    private List<OCRResult> currentOcrResults(Picture picture) {
        // The current translation's results take precedence, so selection trims whichever list the
        // page shows.
        TranslationModel curTrans = picture.getCurTrans();
        if (curTrans != null) {
            return curTrans.getOcrResults();
        }
        return picture.getOcrResults();
    }

    private Picture applySelection(Picture picture, Set<Integer> selectedIndex) {
        // Indexes are matched first and removal follows, so deleting does not shift the positions
        // being tested: results [a,b,c,d] with selection {0,2} leave [a,c].
        List<OCRResult> toBeRemoved = new ArrayList<>();
        List<OCRResult> ocrResults = currentOcrResults(picture);
        for (int i = 0; i < ocrResults.size(); i++) {
            if (!selectedIndex.contains(i)) {
                toBeRemoved.add(ocrResults.get(i));
            }
        }
        ocrResults.removeAll(toBeRemoved);
        return picture;
    }

    /**
     * Creates one ProofreadView per position, reusing a cached view if present, and uses the view
     * itself as the page key.
     */
    class PagerAdapterImpl extends PagerAdapter {
        @Override
        public int getCount() {
            return OcrProofreadFragment.this.document.getImageResults().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Removing the view from the cache and releasing its bitmap leaves only live pages in
            // proofreadViews.
            proofreadViews.remove(position).clearBitmap();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view found in the cache is reused, but the mode, listener and picture are always
            // reapplied before it is attached.
            if (proofreadViews.get(position) == null) {
                ProofreadView imageContainer = new ProofreadView(getContext());
                proofreadViews.put(position, imageContainer);
            }
            ProofreadView imageContainer = proofreadViews.get(position);
            imageContainer.setModel(mode);
            imageContainer.setOnDataChangeListener(OcrProofreadFragment.this);
            imageContainer.setPicture(document.getImageResults().get(position));
            container.addView(imageContainer);
            return imageContainer;
        }
    }

    /**
     * One undo entry: the box's result, its rectangle and the text that revokeLastSelection writes
     * back.
     */
    static class RevokeRecord {
        public OCRResult ocrResult;
        public RectF rect;
        public String text;

        public RevokeRecord(String text, RectF rect, OCRResult ocrResult) {
            this.text = text;
            this.rect = rect;
            this.ocrResult = ocrResult;
        }
    }
}
