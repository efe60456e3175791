/*
 * Opens a PDF for viewing and editing with MuPDF, taking the file from the routed path, the
 * document's local path, or a download of the document's URL. openPdf chooses among these sources;
 * loadPdf builds the MuPDFCore and asks for a password when one is needed, and setupPages attaches
 * the page adapter. The editing and editType fields, set by the note, highlight and copy buttons,
 * drive setEditMode and updateToolbar. onCompleteClick commits the pending action and
 * onBackPressed cancels it. Leaving while not editing saves the file when the core reports
 * changes, and onDestroy releases the core.
 */
package com.norletia.pdflib;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.FileDirUtils;
import com.norletia.base.util.FileDownloader;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.artifex.mupdfdemo.Annotation;
import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.MuPDFReaderViewListener;
import com.artifex.mupdfdemo.MuPDFView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.zc.core.helper.DocumentActionHandler;
import com.zc.core.helper.DocumentMenuPresenter;
import com.zc.core.session.DocumentToolBarActivity;
import com.zc.core.util.ButtonUtils;
import com.zc.core.viewmodel.PicBitmapViewModel;
import com.zc.core.window.ExportDialog;
import com.zc.core.window.ListDialog;
import com.zc.core.window.VipDialogActivity;
import com.zc.core.window.data.ListItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.norletia.common.util.util.FileCopier;
import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;

/**
 * Routed at /pdf/edit; a non-empty PATH extra overrides the document's stored local path.
 */
@Route(path = "/pdf/edit")
public class PDFEditActivity extends DocumentToolBarActivity<PicBitmapViewModel> implements FileDownloader.DownloadListener2,
        PdfDrawMenuView.OnDrawMenuListener, MuPDFReaderViewListener, DocumentActionHandler.DocumentActionCallback {
    private static final String logTag = "PDFEditActivity";
    private MuPDFCore pdfCore;
    private MuPDFReaderView readerView;
    private MuPDFPageAdapter pageAdapter;
    private ImageView undoButton;
    private TextView pageNumberText;
    private LinearLayout menuLayout;
    /**
     * Total page count, read in setupPages and used as the right-hand number of the page counter.
     */
    private int pageCount;
    private DocumentMenuPresenter editHelper;
    private View highlightHint;
    /**
     * True while a draw, highlight or copy action is open; the back key and the right toolbar
     * button act on it first.
     */
    private boolean editing = false;
    /**
     * Set once the user closes the highlight hint, so later highlight sessions in this activity do
     * not show it again.
     */
    private boolean hintDismissed = false;
    private PdfDrawMenuView drawMenu;
    /**
     * The pending action, or null when none; onCompleteClick reads it to decide what to commit.
     */
    private EditType editType;
    private ListDialog itemMenu;

    @Autowired(name = "PATH")
    public String path;
    /**
     * Password that unlocked the file, passed to the more menu; stays null for files that need
     * none.
     */
    private String password;
    InputDialog pwdDialog;

    /**
     * Last options chosen in the export dialog, handed to the next dialog so it opens with them.
     */
    private boolean exportFlag = false;
    private String exportName = null;
    private ExportDialog exportDialog = null;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Fills path from the PATH extra; getDocumentPath depends on it.
        ARouter.getInstance().inject(this);
        readerView = findViewById(R.id.pdf_view);
        pageNumberText = findViewById(R.id.tv_page_no);
        undoButton = findViewById(R.id.iv_undo);
        menuLayout = findViewById(R.id.ll_menu);
        highlightHint = findViewById(R.id.highlight_hint);
        drawMenu = findViewById(R.id.draw_menu);
        drawMenu.setOnDrawMenuListener(this);
        this.setRightTextOnClick(this::onCompleteClick);
        undoButton.setOnClickListener(v-> onUndoClick(v));
        tvLeft.setOnClickListener(v->onBackClick(v));
        tvRight.setVisibility(View.VISIBLE);
        // editing is still false here, so this shows the back icon and the more icon.
        updateToolbar();
        editHelper = new DocumentMenuPresenter(this, getDocument(), new DocumentActionHandler(this, this, mViewModel, this));
    }


    private void onBackClick(View v){
        onBackPressed();
    }

    private void onUndoClick(View v){
        readerView.undo();
    }

    @Override
    protected void initListener() {
        super.initListener();
        readerView.setListener(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(getDocument().getTitle());
        openPdf(getDocumentPath());
    }

    /**
     * The routed path wins over the document's stored local path; a null or empty path falls
     * through to getDocLocalPath.
     */
    private String getDocumentPath() {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return getDocument().getDocLocalPath();
    }

    private void setupPages() {
        pageAdapter = new MuPDFPageAdapter(this, pdfCore);
        readerView.setAdapter(pageAdapter);
        // The counter starts on the first page, showing "1/N" for an N-page file.
        pageCount = pdfCore.countPages();
        pageNumberText.setText(String.format("%s/%s", 1, pageCount));
    }

    private void openPdf(String path) {
        Logger.debug(logTag, "openPdf: ", path);
        // pdf stays null for an empty path; the || below short-circuits before exists() would be
        // called on it.
        File pdf = TextUtils.isEmpty(path) ? null : new File(path);
        if (TextUtils.isEmpty(path) || !pdf.exists()) {
            // With no local file, the document's URL is downloaded if it has one; otherwise the
            // empty-file message is shown and the screen closes.
            if (getDocument() == null || TextUtils.isEmpty(getDocument().getDocUrl())) {
                showErrorAndFinish(R.string.file_is_empty);
                return;
            } else {
                downloadPdf(getDocument().getDocUrl());
                return;
            }
        } else {
            loadPdf(path);
        }
    }

    private void showErrorAndFinish(int file_is_empty) {
        ToastUtils.show(file_is_empty);
        finish();
    }


    private void downloadPdf(String docUrl) {
        showProgressBar(R.string.sync_ing);
        // The download goes into the app's office files subfolder under a random UUID name, so
        // successive downloads get distinct files.
        File file = new File(FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), "office"), UUID.randomUUID().toString() + ".pdf");
        FileDownloader.getInstance().downloadWithProgress(docUrl, file, this);

    }


    /**
     * Any previous core is released before opening, because onDownloadSuccess can call this after
     * an earlier load. Protected files wait for the password dialog before pages are shown; any
     * exception or out-of-memory error while opening closes the screen with the empty-file
     * message.
     */
    private void loadPdf(String path) {
        try {
            if (pdfCore != null) {
                pdfCore.onDestroy();
            }
            pdfCore = new MuPDFCore(this, path);
            if (pdfCore.needsPassword()) {
                showPwdDialog();
            } else {
                setupPages();
            }
        } catch (Exception | OutOfMemoryError e) {
            showErrorAndFinish(R.string.file_is_empty);
        }
    }

    /**
     * A wrong password shows an error and reopens the dialog, repeating until one is accepted; the
     * accepted one is kept for the more menu.
     */
    private void verifyPassword(String password) {
        boolean authenticate = pdfCore.authenticatePassword(password);
        if (!authenticate) {
            ToastUtils.show(R.string.pdf_pwd_error);
            showPwdDialog();
        } else {
            this.password = password;
            setupPages();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_pdf_edit;
    }


    @Override
    public void shareImages(List<Picture> pictures) {

    }

    /**
     * PDF documents return to the main screen; for other types the file at getDocumentPath is
     * deleted and this screen closes. Nothing happens when there is no document.
     */
    @Override
    public void removeClick() {
        if (getDocument() != null) {
            if (getDocument().getType() == DocumentType.PDF) {
                DocumentSessionManager.getInstance().finishToMain(this);

            } else {
                FileCopier.deleteFile(new File(getDocumentPath()));
                finish();
            }
        }

    }

    /**
     * Enters ink drawing; setEditMode's toolbar update then shows the draw menu and hides the
     * bottom menu.
     */
    public void onNoteClick(View view) {
        editType = EditType.DRAW;
        editing = true;
        setEditMode(MuPDFReaderView.Mode.Drawing);
    }

    private void setEditMode(MuPDFReaderView.Mode mode) {
        readerView.setMode(mode);
        if (mode == MuPDFReaderView.Mode.Drawing) {
            undoButton.setVisibility(View.VISIBLE);
        } else {
            undoButton.setVisibility(View.GONE);
        }
        updateToolbar();
    }


    /**
     * Highlighting requires VIP; other users get the VIP dialog and editing stays off.
     */
    public void onHighlightClick(View view) {
        if (UserSettings.isVip()) {
            //高亮标记
            editType = EditType.HIGHLIGHT;
            startHighlightSelect();
        } else {
            showVipDialog();
        }

    }

    private void showVipDialog() {
        VipDialogActivity.showVipDialog(this, getString(R.string.pdf_vip_title), getString(R.string.pdf_vip_sub_title));
    }

    private void startHighlightSelect() {
        editing = true;
        setEditMode(MuPDFReaderView.Mode.Selecting);
    }


    public void onWatermarkClick(View view) {

    }

    public void onSignatureClick(View view) {

    }

    @Override
    public void onMoveToChild(int i) {
        // The page index is zero-based, so i = 0 on a 12-page file shows "1/12".
        pageNumberText.setText(String.format("%s/%s", i + 1, pageCount));
    }

    @Override
    public void onTapMainDocArea() {

    }

    @Override
    public void onDocMotion() {

    }

    @Override
    public void onHit(Hit item) {

    }

    /**
     * The delete menu is built on the first selection and reused afterward; its dismiss listener
     * cancels the current page's selection.
     */
    @Override
    public void onItemSelect(RectF rect) {
        if (itemMenu == null) {
            itemMenu = new ListDialog(this);
            // A single item with key 1; onDeleteAnnotationClick ignores the key and deletes
            // whatever is selected.
            itemMenu.setItems(Arrays.asList(new ListItem(getString(R.string.del), 1)));
            itemMenu.setOnItemClickListener(this::onDeleteAnnotationClick);
            itemMenu.setCancelTextColor(R.color.c1);
            itemMenu.setOnDismissListener(this::onItemMenuDismiss);
        }
        itemMenu.show();

    }

    private void onItemMenuDismiss(DialogInterface v) {
        getCurrentPageView().cancelSelect();
    }


    private void onDeleteAnnotationClick(int key) {
        getCurrentPageView().deleteSelectedAnnotation();
    }

    /**
     * While editing, back only cancels: it clears the text selection, cancels the draw and returns
     * to viewing. Otherwise, if the core has changes, it saves, clears the document's URL and
     * sends the document event, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (editing) {
            editing = false;
            editType = null;
            if (getCurrentPageView() != null) {
                getCurrentPageView().deselectText();
                readerView.cancelDraw();
            }
            setEditMode(MuPDFReaderView.Mode.Viewing);
        } else {
            // Equivalent to pdfCore != null && pdfCore.hasChanges().
            if (!(pdfCore == null || !this.pdfCore.hasChanges())) {
                saveDocument();
                if (getDocument() != null) {
                    getDocument().setDocUrl(null);
                    getDocument().sendEvent();
                }
            }
            super.onBackPressed();
        }
    }


    @Override
    public void onPDFEdit() {

    }

    /**
     * Right toolbar button: commits the pending action while editing, otherwise opens the more
     * menu.
     */
    public void onCompleteClick(View view) {
        if (editing) {
            // Nothing to commit if the reader is already in viewing mode.
            if (readerView.getMode() == MuPDFReaderView.Mode.Viewing) {
                return;
            }
            MuPDFView pageView = getCurrentPageView();
            // editing is cleared before the switch; the copy branch sets it back when the
            // selection was empty.
            editing = false;
            if (editType != null) {
                switch (editType) {

                    case DRAW:
                        readerView.saveDraw();
                        drawMenu.setVisibility(View.GONE);
                        break;
                    case HIGHLIGHT:
                        pageView.markupSelection(Annotation.Type.HIGHLIGHT);
                        break;
                    case COPY:
                        if (pageView.copySelection()) {
                            ToastUtils.show(R.string.copy_sucess);
                            readerView.saveDraw();
                            drawMenu.setVisibility(View.GONE);
                        } else {
                            // An empty copy keeps the selecting mode and the editing flag, so the
                            // user can select again without restarting.
                            editing = true;
                            ToastUtils.show(R.string.copy_data_empty);
                            return;
                        }
                        break;
                }
            }

            // Returns to viewing: hides undo, redraws the toolbar and shows the bottom menu;
            // editType keeps its value.
            readerView.setMode(MuPDFReaderView.Mode.Viewing);
            undoButton.setVisibility(View.GONE);
            updateToolbar();
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            exportDocument(view);
        }
    }

    private void exportDocument(View view) {

        editHelper.showDocumentMoreMenu(this.password);
    }


    /**
     * The toolbar follows editing: Cancel on the left and Complete, or Copy while copying, on the
     * right; otherwise the back icon and the more icon. The panels follow the reader mode: draw
     * menu in drawing, bottom menu in viewing, and in selecting the bottom menu is hidden but
     * still holds its layout space.
     */
    private void updateToolbar() {
        if (editing) {
            hideBackIcon();
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(R.string.cancel);
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvRight.setText(editType == EditType.COPY ? R.string.copy : R.string.complete_str);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            showBackIcon();
            tvLeft.setVisibility(View.GONE);
            tvRight.setText("");
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_common_white, 0, 0, 0);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_more, 0, 0, 0);
        }
        if (readerView.getMode() == MuPDFReaderView.Mode.Drawing) {
            drawMenu.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            highlightHint.setVisibility(View.GONE);
        } else if (readerView.getMode() == MuPDFReaderView.Mode.Viewing) {
            drawMenu.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            highlightHint.setVisibility(View.GONE);
        } else if (readerView.getMode() == MuPDFReaderView.Mode.Selecting) {
            menuLayout.setVisibility(View.INVISIBLE);
            // The hint appears only for highlighting, and only until the user closes it.
            if (editType == EditType.HIGHLIGHT && !hintDismissed) {
                highlightHint.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onSizeSelect(int size) {
        readerView.setPaintStrockWidth(size);
    }

    /**
     * The result can be null; onBackPressed checks for that before using it.
     */
    private MuPDFView getCurrentPageView() {
        MuPDFView pageView = readerView.getDisplayedView();
        return pageView;
    }


    @Override
    public void onColorSelect(int selectColor) {
        readerView.setInkColor(selectColor);
    }

    @Override
    public void onNextPageClick() {
        readerView.moveToNext();
    }

    @Override
    public void onPreviousPageClick() {
        readerView.moveToPrevious();
    }

    public void onCopyClick(View view) {
        editType = EditType.COPY;
        editing = true;
        setEditMode(MuPDFReaderView.Mode.Selecting);
    }

    public void onCloseHintClick(View view) {
        hintDismissed = true;
        highlightHint.setVisibility(View.GONE);
    }


    @Override
    public void changeOcrType(OCRType type) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Nulling the core after release stops onBackPressed and onSendClick from touching it,
        // since both check for null.
        if (pdfCore != null) {
            pdfCore.onDestroy();
            pdfCore = null;
        }
        super.onDestroy();
    }

    /**
     * An earlier dialog is dismissed first so only one is open; this one cannot be cancelled.
     */
    public void showPwdDialog() {
        if (pwdDialog != null) {
            pwdDialog.doDismiss();
        }
        pwdDialog = InputDialog.show(this, R.string.hint, R.string.please_input_pwd).setCancelable(false)
                .setOnOkButtonClickListener(this::onPasswordEntered);
    }

    /**
     * Empty input is ignored; otherwise the dialog closes before verifying, and verifyPassword may
     * open a new one.
     */
    private boolean onPasswordEntered(BaseDialog dialog, View v, String inputText) {
        if (!TextUtils.isEmpty(inputText)) {
            dialog.doDismiss();
            verifyPassword(inputText);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the menu presenter so it can complete the actions it started.
        editHelper.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Repeated fast taps on the same view are ignored. Pending changes are saved and the core is
     * reopened on the path before the export dialog reads that path, so the exported file includes
     * the edits.
     */
    public void onSendClick(View v) {
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }

        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        if (pdfCore != null && pdfCore.hasChanges()) {
            saveDocument();
            pdfCore.reOpen(getDocumentPath());
        }
        // setExportOptions receives the dialog's choices so the next dialog starts from them.
        ExportDialog dialog = new ExportDialog(getDocument(), this::setExportOptions);
        dialog.setExportParams(null, getDocumentPath(), null, exportFlag, exportName);
        dialog.show(getSupportFragmentManager(), "customer");
    }

    private void setExportOptions(boolean flag, String name) {
        this.exportFlag = flag;
        this.exportName = name;
    }


    /**
     * Writes the core's changes to its file; every caller checks hasChanges first.
     */
    private void saveDocument() {
        Logger.debug(logTag, "save: ", getDocumentPath());
        pdfCore.save();
    }

    @Override
    public void onDownloadSuccess(File file) {
        Logger.debug(logTag, "onDownloadSuccess: ");
        hideProgressBar();
        // The explicit path and the document's local path are updated first, so a later
        // getDocumentPath finds the downloaded file.
        path = file.getAbsolutePath();
        getDocument().setDocLocalPath(file.getAbsolutePath());
        // Loading the new file may still prompt for a password.
        loadPdf(file.getAbsolutePath());
    }

    @Override
    public void onDownloading(int progress) {
        setProgressData(progress);
    }

    /**
     * The screen stays open with no document loaded.
     */
    @Override
    public void onDownloadFailed() {
        hideProgressBar();
        ToastUtils.show(R.string.sync_fail);
    }


}
