/*
 * Shows a PDF file, whose path is passed in the arguments, in a PDFView and keeps a page counter
 * label in step with it. initData checks the file and calls loadPdf, which sets up vertical,
 * width-fitted, page-snapping display and registers this fragment for load, page change and error
 * callbacks. A password error opens an input dialog that cannot be cancelled; a non-empty entry is
 * stored in password and the same file is loaded again with it, so the cycle repeats until the
 * password is accepted. Other load errors show the error page, and failures of single pages are
 * only logged.
 */
package com.norletia.pdflib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.norletia.pdflib.R;
import com.norletia.pdflib.R2;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.shockwave.pdfium.PdfPasswordException;
import com.zc.core.lifecycle.AbsLifecycleFragment;

import java.io.File;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;

public class PDFPreviewFragment extends AbsLifecycleFragment
        implements OnErrorListener, OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {

    private static final String TAG = "PDFPreviewFragment";

    public static final String ARG_FILE = "FILE";
    @BindView(R2.id.pdf_view)
    PDFView pdfView;
    @BindView(R2.id.tv_page)
    TextView tvPage;

    private File file;
    /**
     * Null until the user enters one; loadPdf passes the current value on every load.
     */
    private String password = null;
    InputDialog passwordDialog;

    public static PDFPreviewFragment newInstance(String fileName) {
        PDFPreviewFragment preview = new PDFPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_FILE, fileName);
        preview.setArguments(bundle);
        return preview;
    }

    @Override
    protected void initData() {
        String filePath = getArguments().getString(ARG_FILE);
        file = new File(filePath);
        // An empty path, or a path to a file that does not exist, shows the error page and skips
        // loading.
        if (TextUtils.isEmpty(filePath) || !file.exists()) {
            showErrorPage();
            return;
        }

        loadPdf(file);
    }

    private void loadPdf(File file) {
        // Each call builds a new configuration from the file, so a reload after a password entry
        // starts again at page 0.
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .defaultPage(0)
                .onPageChange(this)
                .onError(this)
                .onLoad(this)
                .onPageError(this)
                .enableAnnotationRendering(true)
                .password(password)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .pageSnap(true)
                .pageFling(false)
                .nightMode(false)
                .onError(this::onError)
                .load();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fm_pdf_preview;
    }

    @Override
    public void onError(Throwable t) {
        // A non-empty password at this point means the last entered one was rejected, so the toast
        // shows only on retries and not on the first prompt.
        if (t instanceof PdfPasswordException) {
            Logger.log(TAG, new Object[]{"onError: ", t});
            if (!TextUtils.isEmpty(password)) {
                ToastUtils.show(R.string.pdf_pwd_error);
            }
            showPasswordDialog();
        } else {
            showErrorPage();
            Logger.log(TAG, new Object[]{"onError: ", t});
        }
    }

    // 单页加载失败
    @Override
    public void onPageError(int page, Throwable t) {
        Logger.log(TAG, new Object[]{"onPageError: ", t});
    }

    // 文档加载完成，显示总页数
    @Override
    public void loadComplete(int nbPages) {
        Logger.log(TAG, new Object[]{"loadComplete: ", nbPages});
        tvPage.setVisibility(View.VISIBLE);
        // The counter starts at 1 because loading opens page 0; for example, a 12-page file shows
        // 1/12.
        tvPage.setText("1/" + nbPages);
    }

    // 翻页时更新页码
    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based, so the first page shows as 1/pageCount.
        tvPage.setText((page + 1) + "/" + pageCount);
    }

    public void showPasswordDialog() {
        // Dismisses any earlier dialog so that repeated password errors never stack dialogs.
        if (passwordDialog != null) {
            passwordDialog.doDismiss();
        }

        passwordDialog = InputDialog.show((AppCompatActivity) getActivity(),
                R.string.hint,
                R.string.please_input_pwd)
                .setCancelable(false)
                .setOnOkButtonClickListener(this::onPasswordEntered);

    }

    private boolean onPasswordEntered(BaseDialog dialog, View v, String input) {
        // Empty input leaves the dialog open and changes nothing; otherwise the dialog closes and
        // the file loads again with the new password.
        if (!TextUtils.isEmpty(input)) {
            dialog.doDismiss();
            password = input;
            loadPdf(file);
        }
        return true;
    }
}
