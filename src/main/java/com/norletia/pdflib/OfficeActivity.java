/*
 * Shows a document or office file at route /pdf/save, choosing a PDF preview fragment or a TBS
 * file fragment by how the file path ends. The file comes from one of three sources. The first is
 * a URL, which is downloaded and cached if remote and used as a path otherwise. The second is the
 * session document's saved local path. The third is a PDF the view model exports from the
 * document, delivered through the pdf file LiveData. Once a path is known, setData swaps in the
 * fragment and wires up rename and share. Convert mode loads nothing at start.
 */
package com.norletia.pdflib;

import norletia.base.model.CardProvide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.norletia.base.BaseObserver;
import com.norletia.base.db.document.Document;
import com.norletia.base.domain.event.Event;
import com.norletia.base.model.ExportModel;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.FileDirUtils;
import com.norletia.base.util.FileDownloader;
import com.norletia.base.util.ListUtil;
import com.norletia.base.util.PictureCache;
import com.norletia.pdflib.fragment.PDFPreviewFragment;
import com.norletia.pdflib.fragment.TBSFileFragment;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.white.progressview.CircleProgressView;
import com.zc.core.repository.pdf.PDFModel;
import com.zc.core.repository.pdf.PDFRepository;
import com.zc.core.session.DocumentSessionActivity;
import com.zc.core.share.ChooserShareHandler;
import com.zc.core.share.ShareContent;
import com.zc.core.share.ShareType;
import com.zc.core.viewmodel.PicBitmapViewModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/pdf/save")
public class OfficeActivity extends DocumentSessionActivity<PicBitmapViewModel> {


    /**
     * Set from the URL extra during injection in initViews. A value starting with http goes to
     * downloadAndShow; any other non-empty value is opened directly as a path.
     */
    @Autowired(name = "URL")
    public String url;

    /**
     * Sets the extension of a downloaded file. When the document has no local path, only
     * ExportModel.PDF starts an export.
     */
    @Autowired(name = "EXPORT_MODEL")
    public ExportModel exportModel;

    /**
     * When true, initViews takes the document from the session.
     */
    @Autowired(name = "DOCUEMNT")
    public boolean hasDocument;

    /**
     * Convert mode: initData sets only the convert title, and onReload only clears the page view.
     */
    @Autowired(name = "IS_CONVERT")
    public boolean isConvert;

    @BindView(R2.id.imageView)
    ImageView imageView;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.iv_share)
    ImageView ivShare;
    @BindView(R2.id.tool_bar_view)
    ConstraintLayout toolBarView;
    @BindView(R2.id.title_diver)
    View titleDiver;
    @BindView(R2.id.fm_fragment)
    FrameLayout fmFragment;
    @BindView(R2.id.circle_progress_normal)
    CircleProgressView circleProgressNormal;
    @BindView(R2.id.tv_convert)
    TextView tvConvert;
    @BindView(R2.id.ll_progress)
    LinearLayout llProgress;

    private static final String TAG = "OfficeActivity";


    /**
     * Stays null unless hasDocument is set. Renaming and encrypted sharing both depend on it.
     */
    public Document document;//离线文件


    /**
     * Holds whichever fragment setData created last. Each setData call replaces the container's
     * content.
     */
    private TBSFileFragment tbsFragment;
    private PDFPreviewFragment pdfFragment;

    /**
     * The exported copy from the first encrypted share. It is kept so later share taps reuse it
     * instead of exporting again.
     */
    private File convertedFile;
    /**
     * The file currently shown. setData sets it, and it is shared when no encryption string
     * applies.
     */
    private File file;

    @Override
    protected void addViewModel() {
        super.addViewModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_save_model;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Injection must come before url, hasDocument and isConvert are read below; until then
        // those fields hold their defaults.
        ARouter.getInstance().inject(this);

        if (hasDocument) {
            document = getDocument();
            setTitle(getDocument().getTitle());
        } else {
            setTitle(R.string.preview);
        }


        // With no convert mode, no url and no document there is nothing to show. finish does not
        // return from this method, so the listener and progress setup below still run.
        if (!isConvert && TextUtils.isEmpty(url) && document == null) {
            finish();
        }

        imageView.setOnClickListener(this::onBackClick);
        // The progress bar scale runs from 0 to 100.
        circleProgressNormal.setMax(100);
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();

        // Receives the PDF produced by exportPdf or exportModel in loadData.
        mViewModel.getPdfFile().observe(this, this::onFileReady);

        // Receives the copy that onShareClick requests for a document with an encryption string.
        mViewModel.getExportedFile().observe(this, this::onConvertedFile);

    }


    private void onFileReady(File file) {
        hidePageView();
        // Storing the path on the document object means a later loadData takes the local path
        // branch instead of exporting again.
        document.setDocLocalPath(file.getAbsolutePath());
        setData(file.getAbsolutePath());
    }


    /**
     * Convert file success
     */
    private void onConvertedFile(File file) {
        // Kept so that later share taps share this copy directly.
        convertedFile = file;
        shareFile(convertedFile);
    }


    @Override
    protected void initData() {

        // Convert mode only sets the title here; no file is loaded.
        if (isConvert) {
            tvTitle.setText(R.string.document_convert);
        } else {
            loadData();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Hides the progress block. Both setData and showErrorPage call this.
     */
    private void hideLoading() {
        llProgress.setVisibility(View.GONE);
    }


    /**
     * Chooses the source in order: a non-empty url beats the document, and for a document an
     * existing local path beats exporting. Example: with an empty url, a document with no local
     * path and exportModel PDF, a credentials-scan type goes through exportPdf with card details,
     * and any other type goes through a PDFModel with ORG compression. Any other export model
     * shows nothing.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                showContentLoading();
                downloadAndShow(getDocumentTitle(), url, exportModel);
            } else {
                setData(url);
            }
        } else {
            if (document != null) {
                if (!TextUtils.isEmpty(document.getDocLocalPath())) { //已经离线化
                    setData(document.getDocLocalPath());
                } else {
                    if (exportModel == ExportModel.PDF) {
                        showContentLoading();

                        if (AppSettings.isCredentialsScan(document.getType())) {
                            mViewModel.exportPdf(document.getTitle(), document.getImageResults(), CardProvide.getDetailByType(document.getType()));
                        } else {
                            PDFModel pdfModel = PDFModel.createForDocument(document, PDFRepository.CompressionType.ORG);
                            mViewModel.exportModel(pdfModel);
                        }
                    }
                }
            }
        }
    }


    /**
     * Non-remote URLs and URLs already in PictureCache open at once. Otherwise the file is
     * downloaded into the office subdirectory, named from the title, a dot and the export model's
     * value.
     */
    private void downloadAndShow(String title, String url, ExportModel exportModel) {
        if (!ListUtil.isRemoteUrl(url)) {
            setData(url);
            return;
        }
        String o_path = PictureCache.getCacheValue(url);
        if (!TextUtils.isEmpty(o_path)) {
            setData(o_path);
            return;
        }

        File file = new File(FileDirUtils.getFilesSubDir(this, "office"), title + "." + exportModel.getValue());
        // runOnUiThread keeps the UI work on the main thread, whatever thread the downloader calls
        // back on. Nothing is done once the activity is finishing.
        FileDownloader.getInstance().downloadWithProgress(url, file, new FileDownloader.DownloadListener2() {


            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadSuccess(File file) {
                if (!isFinishing()) {
                    runOnUiThread(() -> showDownloaded(url, file));
                }
            }

            private void showDownloaded(String url, File file) {
                hidePageView();
                // Maps the url to its local path, so opening the same url again skips the
                // download.
                PictureCache.saveCacheValue(url, file.getAbsolutePath());
                setData(file.getAbsolutePath());
            }

            @Override
            public void onDownloadFailed() {
                if (!isFinishing()) {
                    runOnUiThread(() -> showDownloadError());
                }
            }

            private void showDownloadError() {
                hidePageView();
                showErrorPage();
            }
        });
    }


    @Override
    protected void onReload(View view) {
        super.onReload(view);
        if (!isConvert) {
            downloadAndShow(getDocumentTitle(), url, exportModel);
        } else {
            hidePageView();
        }
    }

    @Override
    public void showErrorPage() {
        // Also hides the progress block, so it does not stay visible over the error page.
        super.showErrorPage();
        hideLoading();
    }

    public void setData(String filePath) {

        hideLoading();
        hidePageView();

        this.file = new File(filePath);
        if (file == null) {
            finish();
            return;
        }

        // Rename and share listeners are attached only here, so tapping the title or share icon
        // does nothing before a file is shown.
        tvTitle.setOnClickListener(this::onTitleClick);
        ivShare.setOnClickListener(this::onShareClick);
        tvTitle.setText(getDocumentTitle());

        // The choice depends only on how the path ends: a.pdf opens in PDFPreviewFragment, while
        // a.docx opens in TBSFileFragment. These replacements are not added to the back stack.
        if (filePath.endsWith("pdf")) {
            pdfFragment = PDFPreviewFragment.newInstance(file.getAbsolutePath());
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_fragment, pdfFragment).commit();
        } else {
            tbsFragment = TBSFileFragment.newInstance(file.getAbsolutePath());
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_fragment, tbsFragment).commit();
        }
    }


    /**
     * 修改文件名称
     */
    private void onTitleClick(View view) {
        showRenameDialog();
    }

    /**
     * 分享
     */
    private void onShareClick(View view) {

        // For a document with an encryption string, the first tap asks the view model to export
        // the file using that string. The result arrives in onConvertedFile, which shares it, and
        // later taps share the kept copy. All other cases share the shown file.
        if (document != null && !TextUtils.isEmpty(document.getPdfEncryptionStr())) {
            if (convertedFile != null) {
                shareFile(convertedFile);
            } else {
                mViewModel.exportFile(file, document.getPdfEncryptionStr());
            }
        } else {
            shareFile(file);
        }
    }


    private void shareFile(File file) {
        ChooserShareHandler shareHandler = new ChooserShareHandler();
        // The observer ignores the share outcome.
        shareHandler.share(OfficeActivity.this, ShareType.MORE, ShareContent.createFile(file), new BaseObserver<Boolean>() {
            @Override
            protected void onSuccess(Boolean result, CropQuadResult cropQuadResult) {
            }
        });
    }

    private String getDocumentTitle() {
        // Falls back to the office preview string when there is no document. The same value also
        // names the downloaded file.
        return document != null ? document.getTitle() : getString(R.string.office_preview);
    }

    /**
     * 设置文件名称
     */
    private void showRenameDialog() {

        // Renaming needs a document, so previews opened from a url alone ignore title taps.
        if (document == null) {
            return;
        }

        InputDialog.show(this, R.string.hint, R.string.update_name)
                .setInputInfo(new InputInfo().setMAX_LENGTH(50))
                .setOkButton((dialog, dialogView, s) -> {
                    // Empty text is ignored. Non-empty text renames the document and dismisses the
                    // dialog explicitly.
                    if (!TextUtils.isEmpty(s)) {
                        reName(s);
                        dialog.doDismiss();
                    }
                    return false;
                });
    }

    public void reName(String title) {
        if (document != null) {
            // Changes only the in-memory title and the header. It then posts an event carrying the
            // new title on the default EventBus.
            document.setTitle(title);
            tvTitle.setText(title);
            EventBus.getDefault().post(new Event.ErrorEvent(title));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Pops back-stack fragments first. The fragments from setData never enter the back stack,
        // so back leaves the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean permissionCancelFinish() {
        return true;
    }
}
