/*
 * Shows a bottom-sheet dialog for one document with two rows of options: share targets and export
 * formats. Share targets send a link built by ExportViewModel, or save the pictures to the
 * gallery. Export formats give a normal PDF, a small PDF or images. The constructor takes the
 * document and a callback and builds both option lists. setExportParams must then supply the
 * pictures, the PDF paths and the current encryption state before the dialog is created. Taps
 * start view-model work, and LiveData observers later share or save the result while every status
 * change hides the loading dialog. On dismiss the callback gets the final encrypted flag and share
 * code.
 */
package com.zc.core.window;

import norletia.base.model.CardProvide;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.config.UserSettings;
import com.norletia.base.model.Envelope;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.resp.ShareDocumentResp;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.ListUtil;
import com.norletia.base.util.PdfSaveNavigator;
import com.norletia.base.util.RxSchedulers;
import com.kyleduo.switchbutton.SwitchButton;
import com.zc.core.ImageLoader;
import com.zc.core.R;
import com.zc.core.base.BaseAdapter;
import com.zc.core.base.BaseViewHolder;
import com.zc.core.dialog.LoadingDialog;
import com.zc.core.dialog.WheelPickerDialog;
import com.zc.core.glide.picture.PictureLoadMo;
import com.zc.core.glide.picture.PictureLoadType;
import com.zc.core.helper.OnRecyclerItemClickListener;
import com.zc.core.share.ChooserShareHandler;
import com.zc.core.share.CopyLinkShareHandler;
import com.zc.core.share.EmailShareHandler;
import com.zc.core.share.ShareContent;
import com.zc.core.share.ShareMenus;
import com.zc.core.share.ShareType;
import com.zc.core.share.UmengShareProvider;
import com.zc.core.util.Formatter;
import com.zc.core.viewmodel.ExportViewModel;
import com.zc.core.viewmodel.OCRResultViewModel;
import com.zc.core.viewmodel.PicBitmapViewModel;
import com.zc.core.window.data.ExportItem;
import com.zc.core.window.data.ExportType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.AppUtils;
import org.norletia.common.util.util.ToastUtils;

/**
 * Implements Observer only so that status changes from the view models hide the loading dialog,
 * and OnSelectListener to receive the link lifetime picked on the wheel.
 */
public class ExportDialog extends DialogFragment implements Observer, WheelPickerDialog.OnSelectListener {
    private static final String TAG = "ExportDialog";
    @BindView(R.id.tv_access_per)
    TextView tvAccessPer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.recycler_view_export)
    RecyclerView exportRecyclerView;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_link_date)
    TextView tvLinkDate;
    @BindView(R.id.switch_encryption)
    SwitchButton switchEncryption;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_code_value)
    TextView tvCodeValue;
    @BindView(R.id.ll_share_link)
    LinearLayout llShareLink;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_link_date_parent)
    TextView tvLinkDateParent;
    @BindView(R.id.ll_code)
    LinearLayout llCode;

    /**
     * Set only on the album path for a credentials-scan document, so the card file that arrives
     * next is saved to the media store. The IMG export path for the same kind of document leaves
     * it false, so that card file is shared instead.
     */
    private boolean isCredentialsScan = false;
    private Document document;
    private WheelPickerDialog timePickerDialog;
    /**
     * Entries of R.array.time_pick in the form label,value; filled in initViews.
     */
    private List<String> timeOptions;
    private List<ExportItem> exportOptions = new ArrayList<>();
    private List<ShareMenus.ShareItem> shareOptions = new ArrayList<>();
    /**
     * Index into timeOptions of the chosen link lifetime. initViews starts it at the last entry.
     */
    private int selectedTimeIndex;
    private ExportItemAdapter shareAdapter;
    private ExportItemAdapter exportTypeAdapter;
    private List<Picture> pictures;
    private String pdfPath;  //原pdf路径
    private String smallPdfPath; //小pdf的路径
    /**
     * The encryption flag and code are reported to the callback on dismiss. The code shown on
     * screen is also sent with the link request while the switch is on.
     */
    private boolean encrypted = false;
    private String shareCode = "";
    private ExportResultCallback callback;

    /**
     * For the system, which recreates a shown dialog with this constructor; onCreate closes it.
     */
    public ExportDialog() {
    }

    /**
     * The options depend on the document's type and paths, so they are built here, before onCreate
     * writes file sizes into them.
     */
    public ExportDialog(Document document, ExportResultCallback callback) {
        this.document = document;
        this.callback = callback;
        buildOptions();
    }

    /**
     * Must be called before the dialog is created: onCreate reads the PDF paths to show file
     * sizes, and initViews reads encrypted and shareCode.
     */
    public void setExportParams(List<Picture> pictures, String pdfPath, String smallPdfPath, boolean encrypted, String shareCode) {
        this.pictures = pictures;
        this.pdfPath = pdfPath;
        this.shareCode = shareCode;
        this.encrypted = encrypted;
        this.smallPdfPath = smallPdfPath;
    }

    private OCRResultViewModel ocrResultViewModel;
    private PicBitmapViewModel picBitmapViewModel;
    private ExportViewModel exportViewModel;

    /**
     * Each view model is scoped to this fragment. Saved-state and card-file results drive gallery
     * saving or image sharing, and the share result drives link sharing. Both status stores go to
     * onChanged, which hides the loading dialog.
     */
    public void initViewModels() {

        picBitmapViewModel = ViewModelProviders.of(this).get(PicBitmapViewModel.class);
        picBitmapViewModel.getSavedState().observe(this, this::onSaveSuccess);
        picBitmapViewModel.getCardFile().observe(this, this::onImageFileReady);

        exportViewModel = ViewModelProviders.of(this).get(ExportViewModel.class);
        exportViewModel.getShareResult().observe(this, this::onShareLinkCreated);
        ocrResultViewModel = ViewModelProviders.of(this).get(OCRResultViewModel.class);
        exportViewModel.getStatusStore().observeStatus(this, this::onChanged);
        picBitmapViewModel.getStatusStore().observeStatus(this, this::onChanged);
    }

    /**
     * Reached after saveToGallery or saveImageToMediaStore reports success; the envelope itself is
     * not read.
     */
    private void onSaveSuccess(Envelope envelope) {
        ToastUtils.show(R.string.save_photo_success);
        dismiss();
    }

    /**
     * A card file from generateCardFile is either saved to the media store (the album path for
     * credentials scans) or shared as one image through the system chooser.
     */
    private void onImageFileReady(File file) {
        if (isCredentialsScan) {
            showLoading();
            picBitmapViewModel.saveImageToMediaStore(file);
        } else {
            shareFiles(ShareContent.createImage(file), ShareType.IMG);
        }
    }

    /**
     * Builds link content from the returned URL and codes plus the document title, then passes it
     * to the handler of the share option tapped last.
     */
    private void onShareLinkCreated(ShareDocumentResp shareResult) {
        Logger.debug(TAG, "createViewModel: ", shareResult.data.url, shareResult.data.codes);
        ShareContent shareContent = ShareContent.createLink(shareResult.data.url, shareResult.data.codes,
                document.getTitle(), getString(R.string.web_share_content));
        shareWithSharer(shareContent);

    }

    private LoadingDialog loadingDialog;

    /**
     * Created on first use with the current context, then reused for every loading message.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        return loadingDialog;
    }

    /**
     * Runs however the dialog closes, so the caller learns the latest encryption choice and code
     * even when nothing was shared.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.setData(encrypted, shareCode);
        }
    }

    public void showLoading() {
        // Sets the title resource to 0 before showing, replacing any title left by an earlier
        // showLoadingMessage call.
        getLoadingDialog().setTitleRes(0);
        showLoadingDialog();
    }

    public void showLoadingMessage(@StringRes int titleRes) {
        showLoadingMessageCancelable(titleRes, true);
    }

    public void showLoadingMessageCancelable(@StringRes int titleRes, boolean cancelable) {
        getLoadingDialog().setTitleRes(titleRes);
        getLoadingDialog().setCancelable(cancelable);
        // Shows the dialog only when it is not already visible, so repeated calls just update the
        // title and whether it can be cancelled.
        if (!getLoadingDialog().isShowing())
            showLoadingDialog();
    }

    private void showLoadingDialog() {
        getLoadingDialog().show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        getLoadingDialog().hide();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A full-width, content-height window pinned to the bottom, with no title, padding or
        // margins and a transparent background, plus the custom window animation style.
        Dialog dialog = new Dialog(requireContext(), getTheme());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.abc_share_dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0f;
        params.verticalMargin = 0f;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (document == null) {
            // Recreated by the system: the document and the callback are not kept.
            dismiss();
        }
        // Index 0 is the normal PDF entry and index 1 the small PDF entry, in the order
        // buildOptions adds them. Each subtitle shows the file's size on disk.
        if (!TextUtils.isEmpty(pdfPath)) {
            exportOptions.get(0).setDescription(Formatter.formatFileSize(getContext(), new File(pdfPath).length()));
        }
        if (!TextUtils.isEmpty(smallPdfPath)) {
            exportOptions.get(1).setDescription(Formatter.formatFileSize(getContext(), new File(smallPdfPath).length()));
        }
        // observe(this, ...) makes the fragment itself the lifecycle owner of every observer.
        initViewModels();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.export_dialog, container, false);
        // The fields must be bound before initViews uses them.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Each adapter gets a copy of an option list built in buildOptions. The tap handlers later
     * index those same lists by row position, so each list and its adapter must keep the same
     * order.
     */
    public void initViews() {
        tvCancel.setOnClickListener(this::onCancelClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new ExportItemAdapter();
        shareAdapter.getData().addAll(shareOptions);
        recyclerView.setAdapter(shareAdapter);

        exportRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        exportTypeAdapter = new ExportItemAdapter();
        exportTypeAdapter.getData().addAll(exportOptions);
        exportRecyclerView.setAdapter(exportTypeAdapter);

        // An empty code is replaced by ListUtil.randomString(4). That new value is also what the
        // callback receives on dismiss.
        if (TextUtils.isEmpty(shareCode)) {
            shareCode = ListUtil.randomString(4);
            tvCodeValue.setText(shareCode);
        } else {
            tvCodeValue.setText(shareCode);
        }
        llCode.setVisibility(encrypted ? View.VISIBLE : View.GONE);
        switchEncryption.setChecked(encrypted);

        timeOptions = Arrays.asList(getResources().getStringArray(R.array.time_pick));
        // Preselects the last time option. onSelect is called directly while timePickerDialog is
        // still null, so it only sets the label and the index.
        selectedTimeIndex = timeOptions.size() - 1;
        onSelect(timeOptions.get(selectedTimeIndex), selectedTimeIndex);
        bindListeners();
    }

    private void bindListeners() {
        tvLinkDateParent.setOnClickListener(this::onLinkDateClick);
        tvAccessPer.setOnClickListener(this::showShareLinkPanel);
        ivBack.setOnClickListener(this::showContentPanel);
        tvLinkDate.setOnClickListener(this::onLinkDateClick);
        llCode.setOnClickListener(this::copyCodeToClipboard);

        // A tapped row is mapped back to its option by layout position; long and double taps are
        // ignored.
        exportRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(exportRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                onExportOptionClick(exportOptions.get(vh.getLayoutPosition()));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemDoubleClick(RecyclerView.ViewHolder vh) {

            }
        });

        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                onShareOptionClick(shareOptions.get(vh.getLayoutPosition()));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemDoubleClick(RecyclerView.ViewHolder vh) {

            }
        });
        switchEncryption.setOnCheckedChangeListener(encryptionListener);
    }

    /**
     * Copies the code currently shown to the clipboard, labelled with the app name.
     */
    private void copyCodeToClipboard(View v) {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(AppUtils.getAppName(), tvCodeValue.getText().toString()));
        ToastUtils.show(R.string.copy_sucess);

    }

    /**
     * This method and showShareLinkPanel switch between the main option panel and the
     * link-settings panel; the back arrow shows only on the link panel.
     */
    private void showContentPanel(View v) {
        llContent.setVisibility(View.VISIBLE);
        llShareLink.setVisibility(View.GONE);
        tvAccessPer.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
    }

    private void showShareLinkPanel(View v) {
        llContent.setVisibility(View.GONE);
        tvAccessPer.setVisibility(View.GONE);
        llShareLink.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
    }

    /**
     * Users who are not VIP cannot turn encryption on. The switch is reset to off with its
     * listener detached, so the reset does not call this method again and open the VIP dialog a
     * second time.
     */
    CompoundButton.OnCheckedChangeListener encryptionListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (UserSettings.isVip()) {
                encrypted = isChecked;
                if (isChecked) {
                    llCode.setVisibility(View.VISIBLE);
                } else {
                    llCode.setVisibility(View.GONE);
                }
            } else {
                VipDialogActivity.showVipDialog(getContext(), getString(R.string.export_vip_title), getString(R.string.export_subtitile));
                switchEncryption.setOnCheckedChangeListener(null);
                switchEncryption.setChecked(false);
                switchEncryption.setOnCheckedChangeListener(encryptionListener);
            }
        }
    };

    /**
     * The picker is created on first use, reused afterwards, and reports back through onSelect.
     * Users who are not VIP get the VIP dialog instead.
     */
    private void onLinkDateClick(View v) {
        if (UserSettings.isVip()) {
            if (this.timePickerDialog == null) {
                this.timePickerDialog = new WheelPickerDialog(getContext());
                this.timePickerDialog.setListener(this);
                this.timePickerDialog.setItems(this.timeOptions, new TimeOptionAdapter());
            }
            if (!this.timePickerDialog.isShowing()) this.timePickerDialog.show();
        } else {
            VipDialogActivity.showVipDialog(getContext(), getString(R.string.export_vip_title), getString(R.string.export_subtitile));
        }
    }

    //分享格式
    private void onShareOptionClick(ShareMenus.ShareItem item) {
        // Kept so shareWithSharer can use this option's handler when the link result arrives
        // later.
        this.selectedShareOption = item;
        if (item.shareType != ShareType.ALBUM) {
            // The lifetime sent is the number after the comma in the chosen option; for example an
            // entry "A,30" sends 30.
            int expiration = parseTimeValue(timeOptions.get(selectedTimeIndex));
            //获取分享链接
            showLoadingMessage(R.string.createing_link);
            // The displayed code is sent only while the switch is on; otherwise null is passed.
            exportViewModel.exportDocument(document, pdfPath, expiration, switchEncryption.isChecked() ? tvCodeValue.getText().toString() : null);

        } else { //保存相册
            showLoading();
            // Credentials-scan documents are first combined into one card file; other documents
            // have their pictures saved through saveToGallery.
            if (document.getType().getMenuType(pictures) == MenuType.CREDENTIALS_SCAN) {
                isCredentialsScan = true;
                picBitmapViewModel.generateCardFile(pictures, CardProvide.getDetailByType(document.getType()));
            } else {
                picBitmapViewModel.saveToGallery(getContext().getContentResolver(), this.pictures);
            }
        }
    }

    private ShareMenus.ShareItem selectedShareOption;

    private void shareWithSharer(ShareContent shareContent) {
        // Does nothing if no share option has been tapped. The dialog closes once the handler
        // reports success.
        if (selectedShareOption != null)
            selectedShareOption.getHandler().share(getContext(), selectedShareOption.shareType, shareContent, new BaseObserver<Boolean>() {
                @Override
                protected void onSuccess(Boolean aBoolean, CropQuadResult resultResp) {
                    dismiss();
                }
            });
    }

    //导出格式
    private void onExportOptionClick(ExportItem exportItem) {
        // The PDF options hand their path to PdfSaveNavigator and close at once. Image export
        // keeps the dialog open behind the loading dialog until the files are ready.
        switch (exportItem.getExportType()) {
            case IMG:
                showLoading();
                exportImages();
                break;
            case PDF:
                PdfSaveNavigator.startPdfSaveWithUrl(getContext(), pdfPath, ExportModel.PDF);
                dismiss();
                break;
            case MIN_PDF:
                PdfSaveNavigator.startPdfSaveWithUrl(getContext(), smallPdfPath, ExportModel.PDF);
                dismiss();
                break;
        }
    }

    private void exportImages() {
        if (document.getType().getMenuType(pictures) == MenuType.CREDENTIALS_SCAN) {
            picBitmapViewModel.generateCardFile(pictures, CardProvide.getDetailByType(document.getType()));
        } else {
            // Runs generateImageFiles, which blocks on each load, through the scheduler
            // transformer from RxSchedulers, then shares all the files together through the system
            // chooser.
            Observable.create(this::generateImageFiles).compose(RxSchedulers.singleSchedulers()).subscribe(new BaseObserver<List<File>>() {
                @Override
                protected void onSuccess(List<File> list, CropQuadResult resultResp) {
                    hideLoading();
                    shareFiles(ShareContent.createMultipleImages(list), ShareType.IMG);

                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }
    }

    /**
     * Loads each picture's cropped file one at a time and waits for it with get(), so the list
     * keeps the pictures' order. It emits once and never calls onComplete, and a failed load ends
     * the stream with that exception.
     */
    private void generateImageFiles(ObservableEmitter<List<File>> emitter) throws Exception {
        List<File> files = new ArrayList<>();
        for (Picture picture : pictures) {
            File file = ImageLoader.with(AppUtil.getAppContext()).asFile().load(PictureLoadMo.create(picture, PictureLoadType.CROP)).submit().get();
            files.add(file);
        }
        emitter.onNext(files);
    }

    //分享图片文件
    private void shareFiles(ShareContent shareContent, ShareType type) {
        // Image sharing always goes through ChooserShareHandler, whichever share option was
        // tapped; the dialog closes on success.
        new ChooserShareHandler().share(getContext(), type, shareContent, new BaseObserver<Boolean>() {
            @Override
            protected void onSuccess(Boolean aBoolean, CropQuadResult resultResp) {
                dismiss();
            }
        });
    }

    /**
     * Rows are shown and looked up in this order. Album saving is offered only for non-PDF
     * documents, the small PDF only when the document has a local small PDF path, and image export
     * only when it has at least one image result.
     */
    public void buildOptions() {
        shareOptions.add(new ShareMenus.ShareItem(R.string.wechat, R.drawable.ic_share_wechat, ShareType.WECHAT, new UmengShareProvider()));
        shareOptions.add(new ShareMenus.ShareItem(R.string.wechat_circle, R.drawable.ic_share_wechat_circle, ShareType.WECHAT_CIRCLE, new UmengShareProvider()));
        shareOptions.add(new ShareMenus.ShareItem(R.string.qq, R.drawable.ic_share_qq, ShareType.QQ, new UmengShareProvider()));
        shareOptions.add(new ShareMenus.ShareItem(R.string.dd, R.drawable.ic_share_dd, ShareType.DD, new UmengShareProvider()));
        shareOptions.add(new ShareMenus.ShareItem(R.string.copy_link, R.drawable.ic_share_link, ShareType.COPY_LINK, new CopyLinkShareHandler()));
        shareOptions.add(new ShareMenus.ShareItem(R.string.email, R.drawable.ic_share_email, ShareType.EMAIL, new EmailShareHandler()));
        if (document.getType() != DocumentType.PDF)
            shareOptions.add(new ShareMenus.ShareItem(R.string.export_save_ablum, R.drawable.ic_social_save, ShareType.ALBUM, null));


        exportOptions.add(new ExportItem(R.string.export_pdf_normal_size, R.drawable.ic_social_pdf_normal, ExportType.PDF));
        if (!TextUtils.isEmpty(document.getDocLocalSmallPath())) {
            exportOptions.add(new ExportItem(R.string.export_pdf_small_size, R.drawable.ic_social_pdf_small, ExportType.MIN_PDF));
        }
        if (document.getImageResults() != null && document.getImageResults().size() > 0)
            exportOptions.add(new ExportItem(R.string.export_img, R.drawable.ic_social_img, ExportType.IMG));

    }


    @Override
    public void onChanged(Object o) {
        hideLoading();
    }

    @Override
    public void onSelect(String option, int index) {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
        tvLinkDate.setText(extractTimeLabel(option));
        this.selectedTimeIndex = index;
    }


    /**
     * Gives the wheel picker the label part of each time option, while indexOf expects a full
     * option string.
     */
    class TimeOptionAdapter implements com.contrarywind.adapter.WheelAdapter {

        @Override
        public Object getItem(int index) {
            return getLabelAt(index);
        }

        @Override
        public int indexOf(Object o) {
            return indexOfOption((String) o);
        }

        public String extractLabel(String str) {
            // Returns the text before the first comma. A string without a comma makes indexOf
            // return -1, and substring then throws.
            return str.substring(0, str.indexOf(","));
        }

        /**
         * Gets items count
         *
         * @return the count of wheel items
         */
        @Override
        public int getItemsCount() {
            return timeOptions.size();
        }

        /**
         * Get a item at the index
         *
         * @param index the item position
         * @return the item of wheel
         */
        public String getLabelAt(int index) {
            return extractLabel(timeOptions.get(index));
        }

        /**
         * Returns the position of the item
         *
         * @param o the item model
         * @return the position of the specified items
         */
        public int indexOfOption(String o) {
            Logger.debug(TAG, "indexOf: ", o);
            return timeOptions.indexOf(o);
        }
    }

    // time options have the form "label,value"
    public String extractTimeLabel(String str) {
        // For example "A,30" gives "A".
        return str.substring(0, str.indexOf(","));
    }

    public int parseTimeValue(String str) {
        // Parses everything after the first comma as an int: "A,30" gives 30, and a value that is
        // not numeric throws NumberFormatException.
        return Integer.parseInt(str.substring(str.indexOf(",") + 1));
    }

    /**
     * One adapter class serves both rows. The items differ only in the data that
     * ViewHolder.bindData receives.
     */
    class ExportItemAdapter extends BaseAdapter {

        @Override
        protected BaseViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createViewHolder(inflater, parent, viewType);
        }

        protected ExportDialog.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ExportDialog.ViewHolder(inflater.inflate(R.layout.export_dialog_item, parent, false));
        }
    }

    /**
     * Receives the final encryption flag and share code when the dialog is dismissed.
     */
    public interface ExportResultCallback {
        void setData(boolean encrypted, String shareCode);
    }

    class ViewHolder extends BaseViewHolder<Object> {

        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tc_sub_title)
        TextView tcSubTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(Object data) {
            // Share items set only the title and icon. Export items also set their description,
            // which holds the file size when onCreate filled it in.
            if (data instanceof ShareMenus.ShareItem) {
                tvTitle.setText(((ShareMenus.ShareItem) data).titleRes);
                ivImg.setImageResource(((ShareMenus.ShareItem) data).iconRes);
            } else if (data instanceof ExportItem) {
                tvTitle.setText(((ExportItem) data).getTitleRes());
                tcSubTitle.setText(((ExportItem) data).getDescription());
                ivImg.setImageResource(((ExportItem) data).getIconRes());
            }
        }
    }
}
