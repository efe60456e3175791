/*
 * Renders every page of a PDF file to bitmap images saved to storage and returns their paths, with
 * the work wrapped in an RxTask. openAndRender opens the file with MuPDF into the document field,
 * checks the password, then draws the pages in order. The document is destroyed in a finally block
 * whether rendering succeeds or throws. A missing or a rejected password is raised as one of the
 * two nested exception types.
 */
package com.norletia.pdflib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import com.norletia.base.task.RxTask;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.artifex.mupdfdemo.MuPDFCore;

import java.util.ArrayList;
import java.util.List;

public class PdfPageRenderer {

    public static final int MAX_PAGE_DIMENSION = 2048;

    MuPDFCore document;

    /**
     * 渲染多页pdf
     * @param path
     * @param password
     * @return
     */
    public RxTask<List<String>> renderPages(final String path, final String password) {
        return RxTask.fromCallable(() -> openAndRender(path, password));
    }

    private List<String> openAndRender(String path, String password) throws Exception {
        try {
            document = new MuPDFCore(AppUtil.getAppContext(), path);
            authenticate(password);
            return renderAllPages();
        } finally {
            if (document != null) {
                document.onDestroy();
            }
        }
    }

    private void authenticate(String password) throws Exception {
        // Unprotected files skip both checks. On a protected file, a null or empty password raises
        // PasswordRequiredException before any attempt, and a password the document rejects raises
        // PasswordIncorrectException.
        if (document.needsPassword()) {
            if (TextUtils.isEmpty(password)) {
                throw new PasswordRequiredException();
            } else if (!document.authenticatePassword(password)) {
                throw new PasswordIncorrectException();
            }
        }
    }

    /**
     * 渲染所有页到图片
     *
     * @return 图片路径
     */
    private List<String> renderAllPages() {
        List<String> list = new ArrayList<>();
        int n = document.countPages();
        for (int i = 0; i < n; i++) {
            PointF pageSize = document.getPageSize(i);
            float ws = MAX_PAGE_DIMENSION / pageSize.x;
            float hs = MAX_PAGE_DIMENSION / pageSize.y;
            // The smaller factor wins, so the longer side becomes 2048 px: a 600×800 page gives
            // min(3.41, 2.56) = 2.56 and a 1536×2048 bitmap.
            float scale = Math.min(ws, hs);
            // Sizes are truncated to whole pixels, so the shorter side can lose a fraction of a
            // pixel.
            Point point = new Point((int) (pageSize.x * scale), (int) (pageSize.y * scale));
            Bitmap bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
            // Draws the whole page into the whole bitmap: the patch starts at 0,0 and has the same
            // size as the bitmap.
            document.drawPage(bitmap, i, point.x, point.y, 0, 0, point.x, point.y, new MuPDFCore.Cookie(document));
            String path = BitmapUtils.saveBitmap(bitmap);
            // Each bitmap is recycled right after it is saved, so only one page bitmap is held at
            // a time.
            bitmap.recycle();
            list.add(path);
        }
        return list;
    }

    public static class PasswordRequiredException extends Exception {
    }

    public static class PasswordIncorrectException extends Exception {
    }
}
