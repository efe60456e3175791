/*
 * Runs OcrManager recognition against a local backend that is started before each test. ApiServer
 * is pointed at the backend through a system property, and uploads go through a CosProvider
 * installed into OSManager. Each test draws a page image and wraps it in an OCR document with the
 * English printed type. The recognition tests then wait on the main looper until the picture is
 * SUCCESS or FAIL and the manager holds no task for its document. The tests check the recognised
 * line and its position after cropping, that a missing upload file fails without using up the
 * count kept in UserSettings, and that the permission dialog blocks a document when that count is
 * zero.
 */
package com.norletia.img.process.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norletia.base.config.UserSettings;
import com.norletia.base.constants.UrlConstants;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentFactory;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.model.OCRResult;
import com.norletia.base.storage.CosProvider;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.LocaleUtil;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.img.process.intercept.OcrPermissionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.Utils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrManagerTest {

    private Application app;

    @Before
    public void start() throws Exception {
        LocalBackend.start();
        System.setProperty(ApiServer.BASE_URL_PROPERTY, LocalBackend.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        AppUtil.init(app);
        Utils.init(app);
        LocaleUtil.setLocale("en");
        UserSettings.getUserPreferences().setDeviceId("device-1");
        ApiServer.deviceId = null;
        ApiServer.sign = null;
        ApiServer.init(app, UrlConstants.OWL_URL);
        OSManager.install(new CosProvider());
    }

    @After
    public void stop() {
        // The property is cleared before the backend stops, so later code does not read the
        // address of a stopped server.
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        LocalBackend.stop();
    }

    /** A grey frame holding a white page with a line of text; the crop quad is the page's corners. */
    private Picture drawnPage(String text) throws Exception {
        // On the 1100x400 canvas, a grey border 50 px wide surrounds a white 1000x300 page from
        // (50,50) to (1050,350), and the text baseline sits at (110,220), 60 px in from the page's
        // left edge.
        Bitmap bitmap = Bitmap.createBitmap(1100, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(50, 50, 1050, 350, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        canvas.drawText(text, 110, 220, paint);
        // The nanoTime suffix gives each call its own file, so pages drawn by different tests do
        // not overwrite one another.
        File file = new File(app.getCacheDir(), "page-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Picture picture = new Picture();
        picture.setOrgImgPath(file.getAbsolutePath());
        // TL, BL, BR, TR
        picture.setCroppingQuad(new CroppingQuad(new float[]{50, 50, 50, 350, 1050, 350, 1050, 50}));
        return picture;
    }

    /**
     * Builds a one-page OCR document through DocumentFactory, with a mutable page list and the
     * English printed OCR type.
     */
    private Document document(Picture picture) {
        Document document = DocumentFactory.createDocumentOfType(DocumentType.OCR_TYPE,
                new ArrayList<>(Collections.singletonList(picture)));
        document.setOcrType(OCRType.EN_PRINTED);
        return document;
    }

    /**
     * Polls every 50 ms for up to 60 seconds and returns only when the status is final and the
     * manager no longer holds a task for the document; otherwise it throws an AssertionError that
     * names the last status.
     */
    private static void awaitEnd(Picture picture) throws InterruptedException {
        for (int waited = 0; waited < 60_000; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            PictureStatus status = picture.getOcrStatus();
            if ((status == PictureStatus.SUCCESS || status == PictureStatus.FAIL)
                    && !OcrManager.getInstance().hasDocumentTask(picture.getDocumentId())) {
                return;
            }
        }
        throw new AssertionError("recognition did not end: " + picture.getOcrStatus());
    }

    @Test
    public void recognisesADocumentPageThroughUploadAndRemoteEngine() throws Exception {
        // Five recognitions are granted beforehand, and a successful run is expected to leave
        // four.
        UserSettings.setNormalCount(5);
        Picture picture = drawnPage("Invoice 4711 paid");
        Document document = document(picture);

        OcrManager.getInstance().recognizeDocument(document, document.getCurOcrSize());
        awaitEnd(picture);

        assertEquals(PictureStatus.SUCCESS, picture.getOcrStatus());
        assertTrue(picture.getOcrImgUrl(), picture.getOcrImgUrl().startsWith("http"));
        assertEquals(1, picture.getOcrResults().size());
        OCRResult line = picture.getOcrResults().get(0);
        assertEquals("Invoice 4711 paid", line.text);
        // The crop moved the page's corner to the origin: the line starts about 60px in.
        assertTrue("x=" + line.x, line.x > 30 && line.x < 120);
        assertEquals(4, UserSettings.getNormalCount());
    }

    @Test
    public void aFailedUploadMarksThePictureFailed() throws Exception {
        UserSettings.setNormalCount(5);
        Picture picture = drawnPage("Lost");
        Document document = document(picture);
        // The compressed file is gone, so there is nothing to upload.
        picture.setOcrImgPath(new File(app.getCacheDir(), "gone.jpeg").getAbsolutePath());

        OcrManager.getInstance().recognizeDocument(document, document.getCurOcrSize());
        awaitEnd(picture);

        assertEquals(PictureStatus.FAIL, picture.getOcrStatus());
        assertTrue(picture.getOcrResults() == null || picture.getOcrResults().isEmpty());
        // The count is still 5, so a failed upload must not use up a recognition.
        assertEquals(5, UserSettings.getNormalCount());
    }

    @Test
    public void permissionDialogBlocksWhenNoRecognitionIsLeft() throws Exception {
        // With no recognitions left, the dialog should show and onOcrPermissionAgree should not be
        // called.
        UserSettings.setNormalCount(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Document document = document(drawnPage("Blocked"));
        // A one-element array lets the anonymous listener record the callback, because captured
        // locals must be effectively final.
        boolean[] agreed = {false};

        new OcrPermissionDialog(new OcrPermissionDialog.PermissionListener() {
            @Override
            public void onPermissionRefuse() {
            }

            @Override
            public void onOcrPermissionAgree() {
                agreed[0] = true;
            }
        }).requestDocumentOcr(activity, document);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(agreed[0]);
        // No task is held and the page is still UN_DO, so the request never started recognition.
        assertFalse(OcrManager.getInstance().hasDocumentTask(document.getDocumentId()));
        assertEquals(PictureStatus.UN_DO, document.getImageResults().get(0).getOcrStatus());
    }
}
