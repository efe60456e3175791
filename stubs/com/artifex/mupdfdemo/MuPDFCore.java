package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for MuPDF's MuPDFCore (native, not served), handing on to pdfbox-android: opens a PDF,
 * tells whether it needs a password and checks one, gives the page count and page sizes (in
 * points, rotation applied) and draws a page into a Bitmap. Only the calls that render pages to
 * images are here, none of the viewer's.
 */
public class MuPDFCore {

    private final File mFile;
    /**
     * Null while the file waits for its password.
     */
    private PDDocument mDocument;
    private PDFRenderer mRenderer;

    public MuPDFCore(Context context, String filename) throws Exception {
        PDFBoxResourceLoader.init(context.getApplicationContext());
        mFile = new File(filename);
        try {
            open(null);
        } catch (InvalidPasswordException e) {
            mDocument = null;
        } catch (IOException e) {
            throw new Exception("Cannot open document: " + filename, e);
        }
    }

    private void open(String password) throws IOException {
        PDDocument document = password == null ? PDDocument.load(mFile) : PDDocument.load(mFile, password);
        onDestroy();
        mDocument = document;
        mRenderer = new PDFRenderer(document);
    }

    public boolean needsPassword() {
        return mDocument == null;
    }

    /**
     * Opens the file with this password; false when it is wrong.
     */
    public boolean authenticatePassword(String password) {
        try {
            open(password);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int countPages() {
        return mDocument.getNumberOfPages();
    }

    public PointF getPageSize(int page) {
        PDPage pdPage = mDocument.getPage(page);
        PDRectangle box = pdPage.getCropBox();
        if (pdPage.getRotation() % 180 != 0) {
            return new PointF(box.getHeight(), box.getWidth());
        }
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Draws the patch (patchX, patchY, patchW, patchH) of the page, scaled to pageW x pageH, into
     * bm on a white ground.
     */
    public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY,
                         int patchW, int patchH, Cookie cookie) {
        PointF size = getPageSize(page);
        Canvas canvas = new Canvas(bm);
        canvas.clipRect(0, 0, patchW, patchH);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-patchX, -patchY);
        try {
            mRenderer.renderPageToGraphics(page, new Paint(), canvas, pageW / size.x, pageH / size.y);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot draw page " + page, e);
        }
    }

    public void onDestroy() {
        if (mDocument != null) {
            try {
                mDocument.close();
            } catch (IOException ignored) {
                // Closing only frees memory here; the file was opened read-only.
            }
            mDocument = null;
            mRenderer = null;
        }
    }

    /**
     * Stand-in for MuPDF's render cookie, through which a draw could be aborted; drawing here
     * always runs to the end.
     */
    public static class Cookie {
        public Cookie(MuPDFCore core) {
        }
    }
}
