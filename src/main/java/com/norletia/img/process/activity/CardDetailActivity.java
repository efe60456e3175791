/*
 * Shows a card document as one composed card image in a ViewPager2. While the document holds fewer
 * pictures than its card detail allows, a second page is added that opens the camera to add one.
 * Menu clicks from PicMenuView start the crop, mark, color mode, OCR, export and share actions.
 * The crop, mark and camera screens are opened for a result, and their results are written back to
 * the picture picked by the shared position field. Export and share results arrive through the
 * view model's LiveData. OCR progress arrives as EventBus events that update pictures, hide the
 * scan overlay and either continue a pending PDF edit or open the OCR result screen.
 */
package com.norletia.img.process.activity;

import norletia.base.model.CardProvide;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.norletia.base.db.document.DocumentStatus;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.config.UserSettings;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.img.R;
import com.norletia.img.R2;
import com.norletia.img.process.intercept.OcrPermissionDialog;
import com.norletia.img.process.ocr.OcrManager;
import com.norletia.img.process.view.PicMenuView;
import com.norletia.img.process.view.photo.PhotoView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zc.core.ImageLoader;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.glide.card.PictureCardModel;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.helper.DocumentActionHandler;
import com.zc.core.helper.DocumentMenuPresenter;
import com.zc.core.session.DocumentToolBarActivity;
import com.zc.core.viewmodel.PicBitmapViewModel;
import com.zc.core.window.ListDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.norletia.common.util.util.Logger;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/img/idcard")
public class CardDetailActivity extends DocumentToolBarActivity<PicBitmapViewModel> implements OcrPermissionDialog.PermissionListener, PicMenuView.PicMenuListener, DocumentActionHandler.DocumentActionCallback {

    /**
     * Request codes for the crop and mark screens; cropMode also holds CROP_CODE or MARK_CODE to
     * tell onCropChoice which editor to open.
     */
    private static final String TAG = "CardDetailActivity";
    public static final int CROP_CODE = 1;
    public static final int MARK_CODE = 3;
    public static final int LABEL_CODE = 2;

    @BindView(R2.id.pic_menu_view)
    PicMenuView picMenuView;
    @BindView(R2.id.view_page)
    ViewPager2 viewPager;

    /**
     * Index of the picture last sent to the crop or mark screen; onActivityResult applies the
     * returned data to the picture at this index.
     */
    public int position = 0;

    /**
     * Card layout rules for the document's type; getPicSize() caps how many pictures the document
     * may hold and decides whether the add page is shown.
     */
    private CardProvide.Detail detail;

    private OcrPermissionDialog ocrPresenter;

    private DocumentMenuPresenter actionHelper;

    private RelativeLayout scannerParent;
    private ImageView scannerImage;
    /**
     * True while a PDF edit waits for OCR to finish; set only in onPDFEdit and consumed in
     * ocrStatus.
     */
    private boolean pendingOcr = false;
    /**
     * Created on first use and reused afterwards, so its listener and items are set once.
     */
    ListDialog cropChoiceWindow;
    private int cropMode;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        hideTitleDiver();
        setTitle(getDocument().getTitle());
        // Looked up once here; every later use of detail relies on the document type not changing
        // while the screen is open.
        detail = CardProvide.getDetailByType(getDocument().getType());
        ocrPresenter = new OcrPermissionDialog(this);
        scannerParent = findViewById(R.id.parent_scanner);
        scannerImage = findViewById(R.id.iv_scanner);
        // Posted so the animation is built after layout, when the measured heights it uses are
        // set.
        scannerParent.post(() -> {
            startScanAnimation();
        });
        viewPager.setAdapter(new PageAdapter());
        viewPager.setOffscreenPageLimit(2);
    }

    private void startScanAnimation() {
        // Moves the scanner image vertically from twice its height above the parent to just below
        // the parent's bottom edge. For example, with an image 40 px high and a parent 600 px
        // high, it runs from y = -80 to y = 640. Because it repeats forever in REVERSE mode, the
        // image sweeps back and forth with each pass taking 1200 ms.
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.ABSOLUTE, -scannerImage.getMeasuredHeight() * 2
                , TranslateAnimation.ABSOLUTE, scannerParent.getMeasuredHeight() + scannerImage.getMeasuredHeight());
        mAnimation.setDuration(1200);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        scannerImage.setAnimation(mAnimation);
    }

    @Override
    protected void initData() {
        refreshPager();
        // Feature buttons that need OCR are enabled only when the document's OCR status is END.
        picMenuView.updateFeatureState(getDocument().getType(), OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with null because the handler ignores its event and only reads the current
        // counts.
        refreshOcrCount(null);
    }

    @Subscribe
    public void onTitleChange(Event.ErrorEvent titleEvent) {
        // Only the activity whose session is the current one takes the new title, so other open
        // document screens keep theirs.
        if (getSessionId().equals(DocumentSessionManager.getInstance().getSessionId())) {
            setTitle(titleEvent.error);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOcrCount(Event.ClearEvent clearEvent) {
        // Translation documents show the puzzle count, and all others show the normal count.
        picMenuView.setBadgeText(String.valueOf(getDocument().isTranslation() ? UserSettings.getPuzzleCount() : UserSettings.getNormalCount()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWaterMark(Event.SyncEvent event) {
        refreshPager();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setRightImg(R.drawable.ic_navbar_more, this::showMoreMenu);
    }

    private void showMoreMenu(View view) {
        actionHelper.showDocumentMenu();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // The three results come from view-model jobs started elsewhere: the path result from the
        // document menu flow, the card file from shareImages, and the document file from
        // exportDocumentEdit.
        mViewModel.getPathResult().observe(this, this::applyDocumentResult);
        mViewModel.getCardFile().observe(this, this::shareFile);
        mViewModel.getDocumentFile().observe(this, this::openPdfEditor);
    }

    private void applyDocumentResult(PicBitmapViewModel.PathResult exportPaths) {
        getDocument().setDocLocalSmallPath(exportPaths.secondPath);
        getDocument().setDocLocalPath(exportPaths.firstPath);
        // The new local paths are stored on the document before the menu reopens, so the menu sees
        // the exported files.
        actionHelper.showDocumentMenuForDocument();
    }

    private void shareFile(File file) {
        shareImgFile(file);
    }

    private void openPdfEditor(File file) {
        ARouter.getInstance().build("/pdf/edit")
                .withString("PATH", file.getAbsolutePath())
                .navigation(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_card_detail;
    }

    @Override
    protected void initListener() {
        super.initListener();
        picMenuView.showStartState(getDocument().getType());
        picMenuView.setOnPicMenuViewListener(this);
        // actionHelper is created here, and showMoreMenu, onTitleClick and onActivityResult
        // dereference it, so they depend on this method having run first.
        actionHelper = new DocumentMenuPresenter(this, getDocument(), new DocumentActionHandler(this, this, mViewModel, this));
        tvTitle.setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View view) {
        actionHelper.showRenameDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ocrStatus(Event.OcrStatusEvent statusEvent) {
        Logger.debug(TAG, "ocrStatus: ", statusEvent);
        // Events for other documents are ignored. A matching event updates the picture with the
        // same id, and only a SUCCESS status stores the OCR results and the page count as the OCR
        // rotation.
        if (getDocument() != null && getDocument().getDocumentId().equals(statusEvent.documentId)) {
            for (int i = 0; i < getDocument().getImageResults().size(); i++) {
                if (getDocument().getImageResults().get(i).getId() == statusEvent.id) {
                    Picture picture = getDocument().getImageResults().get(i);
                    picture.setOcrStatus(statusEvent.status);
                    if (statusEvent.status == PictureStatus.SUCCESS) {
                        this.hideProgressBar();
                        picture.setOcrRotation(statusEvent.pageCount);
                        picture.setOcrResults(statusEvent.ocrResults);
                    }
                }
            }
            // pendingOcr is set by onPDFEdit when OCR was not finished. It is cleared once no
            // picture is still in progress and the document status is END, and PDF creation then
            // starts, or once it ends with the document status FAIL.
            refreshDocumentState();
            if (pendingOcr) {
                if (!OcrManager.isDocumentInProgress(getDocument()) && OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END) {
                    pendingOcr = false;
                    showProgressBar();
                    mViewModel.exportDocumentEdit(getDocument(), getDocument().getImageResults());
                } else if (!OcrManager.isDocumentInProgress(getDocument()) && OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.FAIL) {
                    pendingOcr = false;
                }
            } else {
                // Without a pending PDF edit, the OCR result screen opens automatically once the
                // whole document finishes with END.
                if (!OcrManager.isDocumentInProgress(getDocument()) && OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END) {
                    ARouter.getInstance().build("/img/ocr_result")
                            .navigation(this);
                }
            }

        }
    }

    private void refreshDocumentState() {
        // The overlay and feature state are left alone while any picture is still being processed,
        // so the scan animation keeps running until the last one reports.
        if (!OcrManager.isDocumentInProgress(getDocument())) {
            hideScanAnimation();
            picMenuView.updateFeatureState(getDocument().getType(), OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END);
        }
    }

    @Override
    public void onOcrViewClick(View view) {
        // When OCR is already finished, the results are opened instead of running OCR again.
        if (OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END) {
            ARouter.getInstance().build("/img/ocr_result")
                    .navigation(this);
        } else {
            startOcr();
        }
    }

    private void startOcr() {
        // The dialog handles the permission step; its listener calls onOcrPermissionAgree or
        // onPermissionRefuse, and progress then comes back through ocrStatus.
        ocrPresenter.requestDocumentOcr(this, getDocument());
    }

    @Override
    public void onCropClick(View view) {
        // With several pictures, the user first picks one from the choice dialog; with a single
        // picture, it is edited directly.
        if (getDocument().getImageResults().size() > 1) {
            cropMode = CROP_CODE;
            showCropChoice();
        } else {
            openCropEditor(0);
        }
    }

    private void openMarkEditor(int position) {
        this.position = position;
        this.showProgressBar();
        // Loads the cropped variant of the picture as a file, because the mark screen takes a file
        // path. The progress bar is hidden only in onResourceReady.
        ImageLoader.with(this).asFile()
                .load(PictureLoadMo.create(getDocument().getImageResults().get(position), PictureLoadType.CROP))
                .into(new CustomTarget<File>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        hideProgressBar();
                        ARouter.getInstance().build("/img/mark")
                                .withString("PATH", resource.getAbsolutePath())
                                .navigation(CardDetailActivity.this, MARK_CODE);
                    }
                });

    }

    private void openCropEditor(int position) {
        this.position = position;
        // The whole Picture is passed as a parcelable; the crop screen returns a quad and a
        // rotation, which onActivityResult applies to the picture at position.
        ARouter.getInstance().build("/img/crop")
                .withParcelable("pic", getDocument().getImageResults().get(position))
                .navigation(this, CROP_CODE);
    }


    @Override
    public void onSendViewClick(View view) {
        showProgressBar();
        // The second file name is the title with "_compression" appended; for example, the title
        // "Card" gives "Card_compression".
        mViewModel.exportPdfWithCrop(getDocument().getTitle(), getDocument().getTitle() + "_compression", getDocument().getImageResults(), detail);
    }

    @Override
    public void onColorModeClick(View view) {
        // The popup is seeded from the first picture's mode, while a selection is applied to every
        // picture in onColorModelSelect.
        picMenuView.showColorModelPopup(getDocument().getImageResults().get(0), getDocument().getImageResults().get(0).getProcessMode());
    }


    @Override
    public void onColorModelSelect(ProcessModeType mode) {
        for (Picture pic : getDocument().getImageResults()) {
            pic.setProcessMode(mode);
        }
        refreshPager();
    }

    @Override
    public void onAddPageClick(View view) {
        // Opens the camera with request code 257 only while fewer pictures exist than the card
        // allows; for example, picSize 2 with one picture opens it, and with two pictures nothing
        // happens.
        if (detail.getPicSize() > getDocument().getImageResults().size()) {
            ARouter.getInstance().build("/camera/open").withBoolean("re_add", true).navigation(this, 257);
        }
    }

    @Override
    public void onMarkClick(View view) {
        if (getDocument().getImageResults().size() > 1) {
            cropMode = CardDetailActivity.MARK_CODE;
            showCropChoice();
        } else {
            openMarkEditor(0);
        }

    }


    class PageAdapter extends RecyclerView.Adapter {

        public final static int TYPE_PHOTO = 1;
        public final static int TYPE_ADD = 2;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemViewHolder returns only BaseViewHolder instances.
            bindItemViewHolder((BaseViewHolder<Integer>) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        public BaseViewHolder<Integer> createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_PHOTO) {
                PhotoView view = new PhotoView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new PhotoHolder(view);
            }
            return new AddPageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_add_page, parent, false));
        }


        /**
         * Only photo items are bound; the add page needs no data, because its click listener is
         * set in its constructor.
         */
        public void bindItemViewHolder(@NonNull BaseViewHolder<Integer> holder, int position) {
            if (getItemViewType(position) == TYPE_PHOTO) {
                holder.bindData(position);
            }

        }


        @Override
        public int getItemCount() {
            // Two pages (the card and the add page) while more pictures can be added, otherwise
            // one.
            return detail.getPicSize() > getDocument().getImageResults().size() ? 2 : 1;
        }

        // the second page, if shown, is the "add page" item
        @Override
        public int getItemViewType(int position) {
            if (position == 1) {
                return TYPE_ADD;
            }
            return TYPE_PHOTO;
        }
    }

    class PhotoHolder extends BaseViewHolder {

        PhotoView photoView;

        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
            this.photoView = (PhotoView) itemView;
            // Scale levels and the initial 0.85 scale leave a margin around the card when it first
            // shows.
            photoView.getAttacher().setScaleLevels(0.85f, 1.75f, 2);
            photoView.getAttacher().setScale(0.85f);
        }


        @Override
        public void bindData(Object data) {
            bindPhoto((Integer) data);
        }

        private void resetScale() {
            photoView.getAttacher().setScale(0.85f, true);
        }

        public void bindPhoto(Integer data) {
            // Posted so the zoom goes back to 0.85 after the new binding settles, undoing any zoom
            // from the previous image.
            photoView.post(this::resetScale);
            ImageLoader.with(photoView)
                    .load(new PictureCardModel(getDocument().getImageResults(), CardProvide.getDetailByType(getDocument().getType())))
                    .into(new CustomTarget<Drawable>() {

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            showProgressBar();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On failure the page view is hidden.
                            hidePageView();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            hideProgressBar();
                            PhotoHolder.this.photoView.setImageDrawable(resource);
                        }
                    });
        }

    }

    class AddPageHolder extends BaseViewHolder {

        public AddPageHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.ll_add_page).setOnClickListener(this::onAddClick);
        }


        private void onAddClick(View v) {
            onAddPageClick(v);
        }

        @Override
        public void bindData(Object data) {
            bindAddPage((Integer) data);
        }

        public void bindAddPage(Integer data) {
        }
    }


    @Override
    public void changeOcrType(OCRType ocrType) {
        getDocument().setOcrType(ocrType);
        // Changing the OCR type drops existing OCR results, so OCR-dependent features are turned
        // off until OCR runs again.
        getDocument().cleanOcr();
        picMenuView.updateFeatureState(getDocument().getType(), false);
    }

    @Override
    public void shareImages(List<Picture> pictures) {
        showProgressBar();
        // The generated file arrives through getCardFile and is then shared by shareFile.
        mViewModel.generateCardFile(pictures, CardProvide.getDetailByType(getDocument().getType()));
    }

    @Override
    public void removeClick() {
        DocumentSessionManager.getInstance().finishToMain(this);
    }

    @Override
    public void onPDFEdit() {
        // If OCR is finished, the edit export starts at once; otherwise OCR is started and
        // ocrStatus starts the export when the document reaches END.
        if (OcrManager.getDocumentStatus(getDocument()) == DocumentStatus.END) {
            showProgressBar();
            mViewModel.exportDocumentEdit(getDocument(), getDocument().getImageResults());
        } else {
            pendingOcr = true;
            startOcr();
        }
    }

    private void showCropChoice() {
        if (cropChoiceWindow == null) {
            cropChoiceWindow = new ListDialog(this);
            // The row index chosen in this list is used directly as the picture index by
            // onCropChoice.
            cropChoiceWindow.setTextItems(Arrays.asList(getResources().getStringArray(R.array.crop_muti)));
            cropChoiceWindow.setOnItemClickListener(this::onCropChoice);
        }
        if (!cropChoiceWindow.isShowing()) {
            cropChoiceWindow.show();
        }
    }


    private void onCropChoice(int position) {
        if (cropMode == MARK_CODE) {
            openMarkEditor(position);
        } else {
            openCropEditor(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 257 is the camera add-page flow from onAddPageClick; the pager is
            // refreshed so it shows the new picture and recounts its pages.
            if (requestCode == 257) {
                refreshPager();
                Logger.debug(TAG, "onActivityResult: ");
            } else if (requestCode == CROP_CODE) {
                CroppingQuad quad = data.getParcelableExtra("PIC_CROP_QUAD");
                // Rotation defaults to 0 when the crop screen returns none.
                int rotate = data.getIntExtra("ROTATION", 0);

                Picture pictureResult = getDocument().getImageResults().get(position);

                // If both the quad and the rotation are unchanged, the method returns at once, so
                // the document is not marked as re-cropped.
                if (pictureResult.getCroppingQuad().equals(quad) && rotate == pictureResult.getImageRotation()) {
                    return;
                }
                pictureResult.setCroppingQuad(quad);
                pictureResult.setImageRotation(rotate);
                refreshPager();
                // After a re-crop the document is told to drop its state via onReCrop, and
                // refreshDocumentState then updates the features from the new OCR status.
                getDocument().onReCrop();
                refreshDocumentState();
            } else if (requestCode == MARK_CODE) {
                String path = data.getStringExtra("PATH");
                Picture picture = getDocument().getImageResults().get(position);
                picture.setCropImgPath(path);
                // The new marked image path is saved through the session manager as well as on the
                // in-memory picture.
                DocumentSessionManager.getInstance().updatePicture(picture);
                refreshPager();
            }
        }

        // Every other request code, and every result that is not RESULT_OK, is passed to the
        // document menu helper.
        actionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshPager() {
        // Rebinds every page, so the composed card is reloaded from the current pictures.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onOcrPermissionAgree() {
        // The overlay is shown once OCR may run; refreshDocumentState hides it again when no
        // picture is still in progress.
        showScanAnimation();
    }

    private void showScanAnimation() {
        scannerParent.setVisibility(View.VISIBLE);
        // getAnimation is null until startScanAnimation has set it from the posted layout
        // callback.
        if (scannerImage.getAnimation() != null) {
            scannerImage.getAnimation().start();
        }
    }

    private void hideScanAnimation() {
        scannerParent.setVisibility(View.INVISIBLE);
        if (scannerImage.getAnimation() != null) {
            scannerImage.getAnimation().cancel();
        }
    }

    @Override
    public void onPermissionRefuse() {
        Logger.debug(TAG, "onPermissionRefuse: ");
    }
}
