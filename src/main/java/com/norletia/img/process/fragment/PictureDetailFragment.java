/*
 * Shows a document's pictures one per page in a ViewPager2, with an extra add-page card after the
 * last picture, and drives per-page actions such as crop, color mode, mark, OCR, PDF export and
 * PDF editing from a bottom menu. Menu state comes from each picture's OCR status, refreshed on
 * page change and on EventBus events from the OCR and session layers. Export and OCR results come
 * back through the view model's LiveData observers registered in dataObserver. The current page's
 * view is found through its tag, which the view holder sets to the adapter position.
 */
package com.norletia.img.process.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.norletia.base.EventTracker;
import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.OCRResultModel;
import com.norletia.base.model.PDFType;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.naming.SessionSource;
import com.norletia.base.util.PdfSaveNavigator;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.img.R;
import com.norletia.img.R2;
import com.norletia.img.process.ocr.OcrManager;
import com.norletia.img.process.intercept.OcrPermissionDialog;
import com.norletia.img.process.view.PicMenuView;
import com.norletia.img.process.view.PictureDetailView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zc.core.ImageLoader;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.base.ToolBarFragment;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.helper.DocumentActionHandler;
import com.zc.core.helper.DocumentMenuPresenter;
import com.zc.core.repository.pdf.PDFModel;
import com.zc.core.repository.pdf.PDFRepository;
import com.zc.core.viewmodel.PicBitmapViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureDetailFragment
    extends ToolBarFragment<PicBitmapViewModel> implements OcrPermissionDialog.PermissionListener,PicMenuView.PicMenuListener,
        DocumentActionHandler.DocumentActionCallback {

  /**
   * Argument key for the page index to show first, read in initView.
   */
  public final static String ARG_POSITION = "DEF_POSITION";

  /**
   * Copied from the arguments in initView and used once by setupPager.
   */
  private int startPosition;

  @BindView(R2.id.tv_page)
  TextView tvPage;
  @BindView(R2.id.vp_data)
  ViewPager2 viewPager;
  @BindView(R2.id.pic_view)
  PicMenuView picMenuView;
  /**
   * Page index saved when the mark editor is launched, so onActivityResult updates that page even
   * if the user has swiped since.
   */
  private int markPosition;

  /**
   * Built in initView; menu, rename, export dialog and activity results all go through it, so
   * those callbacks need initView to have run.
   */
  DocumentMenuPresenter helper;
  private CropListener cropListener;
  private PictureAdapter pagerAdapter;
  /**
   * Created in onCreate; it requests OCR and reports back through onOcrPermissionAgree and
   * onPermissionRefuse.
   */
  private OcrPermissionDialog ocrEditor;
  private static final String TAG = "PictureDetailFragment";

  /**
   * Keeps mark-editor results apart from the add-page result, which uses request code 257.
   */
  private static final int MARK_REQUEST_CODE=5;

  // Set while OCR runs for the PDF editor, so that its result opens the editor instead of the OCR page
  private boolean awaitingOcrEdit = false;
  /**
   * Page index that awaitingOcrEdit applies to; OCR events for other pages do not clear the flag
   * or open the editor.
   */
  private int pendingOcrPosition;

  public void setCropListener(CropListener cropListener) {
    this.cropListener = cropListener;
  }

  /**
   * Replaces the current page's crop quad and rotation, re-crops the picture, redraws its view,
   * persists it and refreshes the OCR menu state; the quad and picture arguments are not used
   * beyond the equality check on quad.
   */
  public void applyCrop(CroppingQuad quad, Picture picture, int rotation) {
    Picture current = getCurrentPictureView().getPicture();
    Log.e("croppingq uad", "1");
    if (current == null) {
      return;
    }
    // No-op when the quad and rotation both match the stored ones, so an unchanged crop is
    // not re-processed or re-saved.
    if (quad.equals(current.getCroppingQuad()) && current.getImageRotation() == rotation) {
      return;
    }
    current.setCroppingQuad(quad);
    current.setImageRotation(rotation);
    Log.e("croppingq uad", "2");
    // Runs before setPicture so the view is handed the re-cropped picture.
    current.onReCrop();
    PictureDetailView view = getCurrentPictureView();
    Log.e("croppingq uad", "3");
    if (view != null) {
      view.setPicture(current);
    }
    Log.e("croppingq uad", "4");
    DocumentSessionManager.getInstance().updatePicture(current);
    refreshOcrStatus(viewPager.getCurrentItem());
  }

  /**
   * Only index 3 is handled; the changed picture is matched by id value (longValue, since ids are
   * boxed) and only its first match is refreshed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPictureEvent(Event.PictureEvent event) {
    if (event.index == 3) {
      Picture changed = event.picture;
      if (changed != null) {
        for (int i = 0; i < getDocument().getImageResults().size(); i++) {
          if (getDocument().getImageResults().get(i).getId().longValue() == changed.getId().longValue()) {
            refreshOcrStatus(i);
            return;
          }
        }
      }
    }
  }

  public static PictureDetailFragment newInstance(int position) {
    final PictureDetailFragment fragment = new PictureDetailFragment();

    final Bundle args = new Bundle();
    args.putInt(ARG_POSITION, position);

    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fm_picture_detail;
  }

  /**
   * Without a document the host activity is finished and setup stops here, so ocrEditor is left
   * null.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getDocument() == null) {
      getActivity().finish();
      return;
    }
    ocrEditor  = new OcrPermissionDialog(this);
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    setRightImg(R.drawable.ic_navbar_more,this::onMenuClick);
  }

  /**
   * Does nothing when no page view carries the current position's tag, for example while the
   * add-page card is shown.
   */
  private void onMenuClick(View view) {
    if(getCurrentPictureView()!=null){
      helper.showPictureMoreMenu(getCurrentPictureView().getPicture());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    setTitle(getDocument().getTitle());
  }

  @Override
  public boolean onBackPressed() {
    // A visible popup takes the back press first; only with no popup does the base class handle
    // it.
    if(picMenuView.dismissPopupIfShowing()){
      return true;
    }

    return super.onBackPressed();
  }

  public void setLabels2(ArrayList<String> selectLabel) {
    getDocument().setLabels(selectLabel);
  }

  /**
   * Marks the current page as in progress once the user accepts the OCR permission dialog.
   */
  @Override public void onOcrPermissionAgree() {
    getCurrentPictureView().setStatusChange(PictureStatus.ING);
  }

  @Override public void onPermissionRefuse() {
      Logger.d(TAG, "onPermissionRefuse: ");
  }

  /**
   * Reuses the badge handler to set the initial count; the handler ignores its event, so null is
   * fine.
   */
  @Override protected void initData() {
    onBadgeUpdateEvent(null);
  }

  @Subscribe public void onSessionTitleEvent(Event.ErrorEvent event) {
    if (((SessionSource) getActivity()).getSessionId().equals(DocumentSessionManager.getInstance().getSessionId())) {
      setTitle(event.error);
    }
  }

  /**
   * Translation documents show the puzzle count and all other documents show the normal count.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBadgeUpdateEvent(Event.ClearEvent event) {
    picMenuView.setBadgeText(
        String.valueOf(
            getDocument().isTranslation() ? UserSettings.getPuzzleCount()
                : UserSettings.getNormalCount())
    );
  }

  /**
   * The adapter must be set before setupPager moves to the start page, and helper is built here
   * before any menu callback can use it.
   */
  @Override public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    setTitle(getDocument().getTitle());
    hideTitleDiver();
    this.startPosition = getArguments().getInt(ARG_POSITION, 0);
    this.pagerAdapter = new PictureAdapter();
    this.viewPager.setAdapter(pagerAdapter);
    picMenuView.showStartState(getDocument().getType());
    picMenuView.setOnPicMenuViewListener(this);
    this.helper = new DocumentMenuPresenter((AppCompatActivity) getActivity(), getDocument(),
        new DocumentActionHandler(getActivity(), this, mViewModel, this));
    setupPager();
  }

  /**
   * Removes the picture from the session, then updates the pager and the "n/total" text; with 3
   * pictures on page 2, removal leaves "2/2".
   */
  private void removePicture(Picture removed) {
    if (removed != null) {
      DocumentSessionManager.getInstance().removePicture(removed);
      pagerAdapter.notifyItemRemoved(viewPager.getCurrentItem());
      if (getDocument().getImageResults().size() == 0 && cropListener != null) {
          cropListener.finished();
      }
      tvPage.setText((viewPager.getCurrentItem() + 1) + "/" + getDocument().getImageResults()
          .size());
      pagerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * An offscreen limit of 2 keeps neighbouring pages bound, so their tagged views exist for
   * findViewWithTag. The indicator is first drawn for item 0 and then redrawn by refreshPage; with
   * startPosition 2 of 4 it shows "1/4" then "3/4".
   */
  private void setupPager() {
    viewPager.setOffscreenPageLimit(2);
    updatePageIndicator();

    viewPager.setCurrentItem(startPosition, false);

    refreshPage(startPosition);
  }

  /**
   * Ignores events for other documents and matches the picture by id. On SUCCESS it stores the
   * results, with pageCount kept as the OCR rotation, and opens them; on FAIL it clears a pending
   * PDF-edit request for that page and shows a toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOcrResultEvent(Event.OcrStatusEvent status) {
    if(getDocument()==null){
      return;
    }
    if(!getDocument().getDocumentId().equals(status.documentId)){
      return;
    }
    for (int i = 0; i < getDocument().getImageResults().size(); i++) {
      final Picture p = getDocument().getImageResults().get(i);

      if (p.getId().longValue() == status.id) {
        p.setOcrStatus(status.status);

        if (status.status == PictureStatus.SUCCESS) {
          hideProgressBar();
          p.setOcrRotation(status.pageCount);
          p.setOcrResults(status.ocrResults);
          openOcrResult(i);
        } else if (status.status == PictureStatus.FAIL) {
          if (i == pendingOcrPosition) {
            awaitingOcrEdit = false;
          }
          ToastUtils.showShort(getDocument().getType() == DocumentType.TRANSLATION  ? R.string.translation_fail : R.string.ocr_fail_pic);
          hideProgressBar();
        }
      }
    }

    // The current item equals the picture count when the add-page card is shown, and that card has
    // no picture to refresh.
    if (viewPager.getCurrentItem() < getDocument().getImageResults().size()) {
      refreshPage(viewPager.getCurrentItem());
    }
  }

  /**
   * When onPDFEdit started this OCR for this page, the result goes straight to the PDF-edit export
   * of the current page view's picture; otherwise the OCR result screen opens at that position.
   */
  public void openOcrResult(int position) {
    if (awaitingOcrEdit && position == pendingOcrPosition) {
      awaitingOcrEdit = false;
      mViewModel.exportDocumentEdit(getDocument(), Arrays.asList(getCurrentPictureView().getPicture()));
    } else {
      ARouter.getInstance().build("/img/ocr_result").withInt("POSITION", position).navigation(getActivity());
    }
  }

  /**
   * UN_DO and FAIL start OCR unless the image failed to load or the picture is already queued;
   * SUCCESS opens the result screen only if the shown view holds this same picture. Other statuses
   * do nothing.
   */
  private void onOcrDataClick(Picture picture) {
    Logger.d(TAG, "ocrDataClick: ", getDocument().getType(),picture.getOcrStatus());
    if(picture.getOcrStatus()==PictureStatus.UN_DO||picture.getOcrStatus()==PictureStatus.FAIL){
        if(getCurrentPictureView().isLoadFailed()){
          return;
        }

      if(!OcrManager.getInstance().isPictureInProgress(picture)){
        EventTracker.onEvent("Ocr_Picture_editor_go_click");
        ocrEditor.requestOcr(getContext(),getDocument().getType(),picture);
      }
    }else if(picture.getOcrStatus()==PictureStatus.SUCCESS){
      if(getCurrentPictureView().getPid()==picture.getId().longValue()){
        ARouter.getInstance().build("/img/ocr_result").withInt("POSITION", viewPager.getCurrentItem())
            .navigation(getActivity());
      }
    }
  }

  /**
   * Code 257 (add page) reloads the pager and indicator; the mark result replaces the crop image
   * path of the page saved in markPosition. Every result, including cancelled ones, is also passed
   * to helper.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 257) {
        pagerAdapter.notifyDataSetChanged();
        updatePageIndicator();
      }else if(requestCode==MARK_REQUEST_CODE){
        String imagePath = data.getStringExtra("PATH");
        Picture picture = getDocument().getImageResults().get(markPosition);
        picture.setCropImgPath(imagePath);
        DocumentSessionManager.getInstance().updatePicture(picture);
        viewPager.getAdapter().notifyItemChanged(markPosition);

      }
    }
    helper.onActivityResult(requestCode, resultCode, data);

  }

  /**
   * The "n/total" indicator is hidden when the document has one picture or none.
   */
  private void updatePageIndicator() {
    if (getDocument().getImageResults().size() > 1) {
      tvPage.setVisibility(View.VISIBLE);
      tvPage.setText((viewPager.getCurrentItem() + 1) + "/" + getDocument().getImageResults()
          .size());
    } else {
      tvPage.setVisibility(View.GONE);
    }
  }

  /**
   * Cropping needs a listener, a view that has finished loading and a non-empty original image
   * path; otherwise the tap is ignored.
   */
  private void startCrop() {
    if (cropListener != null) {
      PictureDetailView current = getCurrentPictureView();

      if (!current.isLoading() && !TextUtils.isEmpty(
          current.getPicture().getOrgImgPath())) {
        cropListener.onCropClick(viewPager.getCurrentItem(), current,
            getDocument().getImageResults().get(viewPager.getCurrentItem()));
      }
    }
  }

  /**
   * Tapping the title opens the rename dialog. A selected position equal to the picture count is
   * the add-page card, so the menu is hidden instead of refreshed.
   */
  @Override protected void initListener() {
    super.initListener();
    titleText.setOnClickListener(this::onNavigationClick);
    this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
        if(position<getDocument().getImageResults().size()){
          picMenuView.setVisibility(View.VISIBLE);
          refreshPage(position);
        }else{
          picMenuView.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
      }
    });
  }

  private void onNavigationClick(View view) {
    helper.showRenameDialog();
  }

  /**
   * Document types that cannot OCR ignore the tap.
   */
  @Override
  public void onOcrViewClick(View view) {
    DocumentType documentType = getDocument().getType();
    Picture picture = getDocument().getImageResults().get(viewPager.getCurrentItem());
    if(documentType.canOCR()){
      onOcrDataClick(picture);
    }
  }

  @Override
  public void onCropClick(View view) {
    startCrop();
  }

  @Override
  public void onSendViewClick(View view) {
    exportPdf();
  }

  @Override
  public void onColorModeClick(View view) {
    picMenuView.showColorModelPopup(getCurrentPictureView().getPicture(),getCurrentPictureView().getPicture().getProcessMode());
  }

  /**
   * Choosing the mode already set only closes the popup; any other mode is stored, the view
   * reloads the picture and the session saves it.
   */
  @Override
  public void onColorModelSelect(ProcessModeType processModel) {
    Picture picture = getDocument().getImageResults().get(viewPager.getCurrentItem());
    if(picture.getProcessMode()==processModel){
      picMenuView.dismissPopup();
    }else{
      picture.setProcessMode(processModel);
      getCurrentPictureView().loadPicture();
      DocumentSessionManager.getInstance().updatePicture(picture);
    }
  }

  @Override
  public void onAddPageClick(View view) {
    // Request code 257 makes onActivityResult reload the pager when the camera returns.
    ARouter
        .getInstance()
        .build("/camera/open")
        .withBoolean("re_add",true)
        .navigation(getActivity(), 257);
  }

  /**
   * The position is captured before the asynchronous load, so the mark editor is tied to the page
   * that was tapped.
   */
  @Override
  public void onMarkClick(View view) {
    final int position = viewPager.getCurrentItem();
    ImageLoader.with(view).asFile().load(PictureLoadMo.create(getCurrentPictureView().getPicture(), PictureLoadType.CROP)).into(new CustomTarget<File>() {
      @Override
      public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        openMarkEditor(resource,position);
      }

      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {

      }
    });
  }

  private void openMarkEditor(@NonNull File resource,int position) {
    markPosition = position;
    ARouter.getInstance().build("/img/mark").withString("PATH",resource.getAbsolutePath()).navigation(getActivity(),MARK_REQUEST_CODE);
  }

  /**
   * Shows progress until onDocPathsReady opens the export dialog.
   */
  private void exportPdf() {
    showProgressBar();
    // Two PDFs of the current page are requested, one at original and one at minimum compression.
    // Their paths arrive in onDocPathsReady as firstPath and secondPath.
    mViewModel.exportTwoModels(PDFModel
        .createForDocument(getDocument(), Arrays.asList(getCurrentPictureView().getPicture()),
            PDFType.IMG, PDFRepository.CompressionType.ORG) ,PDFModel
        .createForDocument(getDocument(), Arrays.asList(getCurrentPictureView().getPicture()),
            PDFType.IMG, PDFRepository.CompressionType.MINIMUM)
    );
  }

  // Page views are tagged with their adapter position
  private PictureDetailView getCurrentPictureView() {
    return viewPager.findViewWithTag(viewPager.getCurrentItem());
  }


  /**
   * Each LiveData result is routed to its handler for the lifetime of this fragment.
   */
  @Override
  protected void dataObserver() {
    super.dataObserver();
    mViewModel.getOcrResult().observe(this,this::onOcrResultLoaded);
    mViewModel.getPathResult().observe(this,this::onDocPathsReady);
    mViewModel.getPdfFile().observe(this,this::openPdf);
    mViewModel.getSavedState().observe(this,PictureDetailFragment::onSavePhotoSuccess);
    mViewModel.getDocumentFile().observe(this,this::openPdfEditor);
  }

  /**
   * The envelope tag carries the page index; with no tag only the progress bar is hidden.
   */
  private void onOcrResultLoaded(Envelope paths) {
    hideProgressBar();
    if(paths.tag!=null){
      int pos = (Integer) paths.tag;
      Picture picture = getDocument().getImageResults().get(pos);
      picture.setOcrResults(((OCRResultModel) paths.data).items);
      picture.setOcrRotation(((OCRResultModel) paths.data).rotation);
      refreshPage(pos);
    }
  }

  /**
   * Both PDF paths are stored on the document before the export dialog is shown for the current
   * picture.
   */
  private void onDocPathsReady(PicBitmapViewModel.PathResult paths) {
    getDocument().setDocLocalPath(paths.firstPath);
    getDocument().setDocLocalSmallPath(paths.secondPath);
    helper.showExportDialog(getCurrentPictureView().getPicture());
  }

  private void openPdf(File file) {
    PdfSaveNavigator.startPdfSaveWithUrl(getActivity(),file.getAbsolutePath(), ExportModel.PDF);
  }

  private static void onSavePhotoSuccess(Envelope envelope) {
    ToastUtils.showShort(R.string.save_photo_success);
  }

  /**
   * Opens the file delivered by getDocumentFile in the PDF editor route.
   */
  private void openPdfEditor(File file) {
     ARouter.getInstance().build("/pdf/edit").withString("PATH",file.getAbsolutePath()).navigation(getActivity());
  }

  /**
   * The event count is used as a page index: the pager jumps there without animation and rebinds
   * that page.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPageRefreshEvent(Event.CountEvent event) {
    Logger.d(TAG, "onRefreshEvent: ");
    viewPager.setCurrentItem(event.count, false);
    pagerAdapter.notifyItemChanged(event.count);
  }

  /**
   * Updates the menu state and the "n/total" text for the given page; the text is set even when
   * the indicator is hidden.
   */
  private void refreshPage(int position) {
    refreshOcrStatus(position);
    tvPage.setText((position + 1) + "/" + getDocument().getImageResults().size());
  }

  /**
   * SUCCESS shows the result menu and every other status shows the start menu.
   */
  public void showStatusMenu(PictureStatus status) {


    switch (status) {
      case SUCCESS:
        picMenuView.showResultState(getDocument().getType());
        break;
      default:
        picMenuView.showStartState(getDocument().getType());
        break;
    }
  }

  /**
   * Only acts on the current page. A UN_DO picture that OcrManager reports as in progress shows
   * the in-progress menu, while the page view still gets the stored status.
   */
  private void refreshOcrStatus(int position) {
    if(viewPager.getCurrentItem()==position){
        final Picture p = getDocument().getImageResults().get(position);

        PictureStatus ocrStatus = p.getOcrStatus();

        // A picture with a queued OCR task is shown as in progress
        if(ocrStatus==PictureStatus.UN_DO){
          if(!OcrManager.getInstance().isPictureInProgress(p) ){
            showStatusMenu(PictureStatus.UN_DO);
          }else{
            showStatusMenu(PictureStatus.ING);
          }
        }else{
          showStatusMenu(p.getOcrStatus());
        }


      if(getCurrentPictureView()!=null){
        getCurrentPictureView().setStatusChange(ocrStatus);
      }
    }

  }

  /**
   * Stores the new OCR type, clears old OCR data and posts UN_DO so listeners treat the page as
   * not yet recognised.
   */
  @Override
  public void changeOcrType(OCRType plainText) {
    getCurrentPictureView().getPicture().setOcrType(plainText);
    getCurrentPictureView().getPicture().clearOcr();
    DocumentSessionManager.getInstance().postPictureStatusEvent(getCurrentPictureView().getPicture(),PictureStatus.UN_DO);
  }


  /**
   * Shares only the current page's picture.
   */
  @Override
  public void shareImages(List<Picture> picture) {
    shareData(getCurrentPictureView().getPicture());
  }

  /**
   * Deleting the only picture leaves the document screen for the main screen instead of removing
   * it.
   */
  @Override
  public void removeClick() {
    if (getDocument().getImageResults().size() == 1) {
      DocumentSessionManager.getInstance().finishToMain(getActivity());
    } else {
      removePicture(getCurrentPictureView().getPicture());
    }
  }

  /**
   * With OCR already done the editable PDF is exported at once. Otherwise the flag and page are
   * recorded and OCR is requested, and onOcrResultEvent later calls openOcrResult to finish the
   * export.
   */
  @Override
  public void onPDFEdit() {
    if(getCurrentPictureView().getPicture().getOcrStatus()==PictureStatus.SUCCESS){
      showProgressBar();
      awaitingOcrEdit = false;
      mViewModel.exportDocumentEdit(getDocument(), Arrays.asList(getCurrentPictureView().getPicture()));
    }else{
      awaitingOcrEdit = true;
      pendingOcrPosition = viewPager.getCurrentItem();
      showProgressBar(R.string.createing_edit_pdf, false);
      ocrEditor.requestOcr(getContext(), getDocument().getType(), getCurrentPictureView().getPicture());
    }


  }

  /**
   * Implemented by the host: onCropClick receives the page index, its view and its picture;
   * finished is called when the document has no pictures left.
   */
  public static interface CropListener {
    public void onCropClick(int position, PictureDetailView view,
        Picture pic);

    public void finished();
  }

  /**
   * The item view itself is the PictureDetailView, created in createPageHolder.
   */
  class PictureViewHolder extends BaseViewHolder {

    private PictureDetailView pictureView;

    public PictureViewHolder(@NonNull View itemView) {
      super(itemView);
      pictureView = (PictureDetailView) itemView;
    }

    @Override public void bindData(Object data) {
      bindPicture((Picture) data);
    }

    public void bindPicture(Picture picture) {
      // The tag is set before the picture so getCurrentPictureView can find this view by position.
      pictureView.setTag(getLayoutPosition());
      pictureView.setPicture(picture);
    }
  }

  // The last item is the add-page card
  class PictureAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_PICTURE = 1;
    public static final int VIEW_TYPE_ADD = 2;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        int position) {
      bindViewHolder((BaseViewHolder<Picture>) holder, position);
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
      return createPageHolder(parent, viewType);
    }

    /**
     * Picture pages fill the pager; any other view type inflates the add-page card.
     */
    @NonNull
    public BaseViewHolder<Picture> createPageHolder(@NonNull ViewGroup parent,int viewType) {
      if(viewType ==VIEW_TYPE_PICTURE) {
        PictureDetailView pictureView = new PictureDetailView(getContext());
        pictureView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PictureViewHolder(pictureView);
      }else{
        return new AddPageViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_view_add_page,parent, false));
      }
    }

    /**
     * Only picture pages are bound, since the add-page card shows no picture data.
     */
    public void bindViewHolder(@NonNull BaseViewHolder<Picture> holder,
        int position) {
      if(getItemViewType(position)==VIEW_TYPE_PICTURE){
        holder.bindData(getDocument().getImageResults().get(position));
      }
    }

    /**
     * The last position is the add-page card; with 3 pictures the count is 4 and position 3 is the
     * card.
     */
    @Override public int getItemViewType(int position) {
      if(position == getItemCount()-1){
        return VIEW_TYPE_ADD;
      }
      return VIEW_TYPE_PICTURE;
    }

    @Override
    public int getItemCount() {
      // One page per picture plus the add-page card.
      return getDocument().getImageResults().size()+1;
    }
  }
  
  /**
   * Its button calls the fragment's onAddPageClick, which opens the camera with request code 257.
   */
  class AddPageViewHolder extends BaseViewHolder{
    @Override public void bindData(Object data) {
      bindPicture((Picture) data);
    }

    public AddPageViewHolder(@NonNull View itemView) {
      super(itemView);
      itemView.findViewById(R.id.ll_add_page).setOnClickListener(this::onAddPageClick2);
    }

    private void onAddPageClick2(View view) {
      onAddPageClick(view);
    }

    /**
     * The add-page card has nothing to bind.
     */
    public void bindPicture(Picture picture) {
    
    }
  }
}
