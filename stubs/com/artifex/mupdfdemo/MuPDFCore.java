package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.tom_roush.pdfbox.cos.COSName;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripperByArea;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for MuPDF's MuPDFCore (native, not served), handing on to pdfbox-android: opens a PDF,
 * tells whether it needs a password and checks one, gives the page count and page sizes (in
 * points, rotation applied) and draws a page into a Bitmap. For the viewer it lists, adds (ink,
 * highlight) and deletes annotations, reads the text in a rectangle and saves the file. Page
 * positions are in points from the page's top-left corner; page rotation is not applied to them.
 */
public class MuPDFCore {

    private static final String TAG = "MuPDFCore";
    private File mFile;
    private String mPassword;
    private boolean mChanged;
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
        mPassword = password;
        mChanged = false;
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
        // pdfbox-android fills the page with the given paint first: white, as its renderImage does
        Paint background = new Paint();
        background.setColor(Color.WHITE);
        try {
            mRenderer.renderPageToGraphics(page, background, canvas, pageW / size.x, pageH / size.y);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot draw page " + page, e);
        }
    }

    public boolean hasChanges() {
        return mChanged;
    }

    /**
     * Writes the document over its file, through a temporary file beside it.
     */
    public void save() {
        File tmp = new File(mFile.getPath() + ".tmp");
        try {
            mDocument.save(tmp);
            if (!tmp.renameTo(mFile)) {
                throw new IOException("Cannot replace " + mFile);
            }
            mChanged = false;
        } catch (IOException e) {
            Log.e(TAG, "save failed", e);
        }
    }

    /**
     * Opens the file at path in place of the current one, with the password given before.
     */
    public void reOpen(String path) {
        mFile = new File(path);
        try {
            open(mPassword);
        } catch (IOException e) {
            Log.e(TAG, "reOpen failed", e);
        }
    }

    public Annotation[] getAnnotations(int page) {
        PDPage pdPage = mDocument.getPage(page);
        try {
            List<PDAnnotation> list = pdPage.getAnnotations();
            Annotation[] annotations = new Annotation[list.size()];
            for (int i = 0; i < annotations.length; i++) {
                PDRectangle r = list.get(i).getRectangle();
                String subtype = list.get(i).getSubtype();
                Annotation.Type type = PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT.equals(subtype) ? Annotation.Type.HIGHLIGHT
                        : PDAnnotationMarkup.SUB_TYPE_INK.equals(subtype) ? Annotation.Type.INK : Annotation.Type.UNKNOWN;
                annotations[i] = new Annotation(toPageX(pdPage, r.getLowerLeftX()), toPageY(pdPage, r.getUpperRightY()),
                        toPageX(pdPage, r.getUpperRightX()), toPageY(pdPage, r.getLowerLeftY()), type);
            }
            return annotations;
        } catch (IOException e) {
            return new Annotation[0];
        }
    }

    /**
     * Adds one ink annotation holding every arc (points in page space), in an ARGB colour and a
     * line width in points.
     */
    public void addInkAnnotation(int page, PointF[][] arcs, int color, float width) {
        PDPage pdPage = mDocument.getPage(page);
        PDAnnotationMarkup ink = new PDAnnotationMarkup();
        ink.getCOSObject().setName(COSName.SUBTYPE, PDAnnotationMarkup.SUB_TYPE_INK);
        float[][] inkList = new float[arcs.length][];
        RectF bounds = null;
        for (int i = 0; i < arcs.length; i++) {
            inkList[i] = new float[arcs[i].length * 2];
            for (int j = 0; j < arcs[i].length; j++) {
                inkList[i][2 * j] = toPdfX(pdPage, arcs[i][j].x);
                inkList[i][2 * j + 1] = toPdfY(pdPage, arcs[i][j].y);
                if (bounds == null) {
                    bounds = new RectF(inkList[i][2 * j], inkList[i][2 * j + 1], inkList[i][2 * j], inkList[i][2 * j + 1]);
                }
                bounds.union(inkList[i][2 * j], inkList[i][2 * j + 1]);
            }
        }
        if (bounds == null) {
            return;
        }
        ink.setInkList(inkList);
        ink.setRectangle(new PDRectangle(bounds.left - width, bounds.top - width,
                bounds.width() + 2 * width, bounds.height() + 2 * width));
        PDBorderStyleDictionary border = new PDBorderStyleDictionary();
        border.setWidth(width);
        ink.setBorderStyle(border);
        ink.setColor(toPdColor(color));
        addAnnotation(pdPage, ink);
    }

    /**
     * Highlights the rectangle (page space) in yellow.
     */
    public void addHighlight(int page, RectF rect) {
        PDPage pdPage = mDocument.getPage(page);
        PDAnnotationTextMarkup markup = new PDAnnotationTextMarkup(PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT);
        float left = toPdfX(pdPage, rect.left), right = toPdfX(pdPage, rect.right);
        float top = toPdfY(pdPage, rect.top), bottom = toPdfY(pdPage, rect.bottom);
        markup.setRectangle(new PDRectangle(left, bottom, right - left, top - bottom));
        markup.setQuadPoints(new float[]{left, top, right, top, left, bottom, right, bottom});
        markup.setColor(toPdColor(Color.YELLOW));
        addAnnotation(pdPage, markup);
    }

    public void deleteAnnotation(int page, int index) {
        PDPage pdPage = mDocument.getPage(page);
        try {
            List<PDAnnotation> list = pdPage.getAnnotations();
            list.remove(index);
            pdPage.setAnnotations(list);
            mChanged = true;
        } catch (IOException e) {
            Log.e(TAG, "deleteAnnotation failed", e);
        }
    }

    /**
     * The text inside the rectangle (page space); empty when there is none.
     */
    public String getText(int page, RectF rect) {
        try {
            PDFTextStripperByArea stripper = new PDFTextStripperByArea();
            stripper.addRegion("selection", rect);
            stripper.extractRegions(mDocument.getPage(page));
            return stripper.getTextForRegion("selection").trim();
        } catch (IOException e) {
            return "";
        }
    }

    private void addAnnotation(PDPage pdPage, PDAnnotation annotation) {
        annotation.setPrinted(true);
        annotation.constructAppearances(mDocument);
        try {
            List<PDAnnotation> list = pdPage.getAnnotations();
            list.add(annotation);
            pdPage.setAnnotations(list);
            mChanged = true;
        } catch (IOException e) {
            Log.e(TAG, "addAnnotation failed", e);
        }
    }

    private static PDColor toPdColor(int color) {
        return new PDColor(new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f},
                PDDeviceRGB.INSTANCE);
    }

    private static float toPdfX(PDPage page, float x) {
        return page.getCropBox().getLowerLeftX() + x;
    }

    private static float toPdfY(PDPage page, float y) {
        return page.getCropBox().getUpperRightY() - y;
    }

    private static float toPageX(PDPage page, float x) {
        return x - page.getCropBox().getLowerLeftX();
    }

    private static float toPageY(PDPage page, float y) {
        return page.getCropBox().getUpperRightY() - y;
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
