package com.norletia.ilens.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.LocaleUtil;
import com.norletia.ilens.MainActivity;
import com.norletia.img.R;
import com.norletia.img.process.activity.PhotoListActivity;
import com.norletia.img.process.activity.result.OcrPreviewActivity;
import com.norletia.img.process.activity.result.OcrResultActivity;
import com.norletia.img.process.fragment.OCRPreviewFragment;
import com.norletia.img.process.view.photo.PhotoView;
import com.norletia.pdflib.OfficeActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.zc.core.util.ButtonUtils;
import com.zc.core.window.GuideDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localbackend.LocalBackend;

/**
 * Recognition of a two-page document as a user runs it from the main screen: the counts loaded at
 * the start, the page list's OCR, the result screen and the preview's exports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
        System.setProperty(ApiServer.BASE_URL_PROPERTY, LocalBackend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        LocalBackend.stop();
    }

    /** A grey frame around a white page holding one line of text, as the camera would take it. */
    private static String page(Context context, String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1100, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(50, 50, 1050, 350, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        canvas.drawText(text, 110, 220, paint);
        // Native buffer access, first on the main thread (the JVM aborts when a background thread
        // is the first to use it).
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(bitmap.getByteCount()));
        File file = new File(context.getCacheDir(), "page-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "{\"orgImgPath\":\"" + file.getAbsolutePath() + "\",\"croppingQuad\":{\"topLeftX\":50,\"topLeftY\":50,"
                + "\"bottomLeftX\":50,\"bottomLeftY\":350,\"bottomRightX\":1050,\"bottomRightY\":350,"
                + "\"topRightX\":1050,\"topRightY\":50}}";
    }

    /**
     * A fresh install opens the main screen, JS opens a two-page document of the given type and the
     * page list recognises it: the result screen that opens is returned.
     */
    private OcrResultActivity recogniseTwoPages(int type) throws Exception {
        // Drawn first: the first native graphics call of the JVM must be on the main thread.
        String pages = page(RuntimeEnvironment.getApplication(), "HELLO 2026") + ","
                + page(RuntimeEnvironment.getApplication(), "SECOND PAGE");
        LocaleUtil.setLocale("en");
        UserSettings.getUserPreferences().setDeviceId("device-" + type);
        UserSettings.getFeaturePreferences().setGuideOcrResultSelect(true);
        ApiServer.deviceId = null;
        ApiServer.sign = null;
        // the stored count may be an earlier test's; the wait below is for the backend's
        UserSettings.setNormalCount(0);
        MainActivity main = open(MainActivity.class, null);
        await(() -> UserSettings.getNormalCount() > 0);
        int count = UserSettings.getNormalCount();

        ButtonUtils.isFastDoubleClick(0);
        main.getReactInstanceManager().getNativeModule(PushNativeModel.class).RNPreviewDoc("{\"documentId\":\"ocr-" + type
                + "\",\"title\":\"Letter\",\"type\":" + type + ",\"ocrType\":2,\"imageResults\":["
                + pages + "]}");
        Intent next = awaitStarted(main);
        assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
        PhotoListActivity list = open(PhotoListActivity.class, next);
        list.findViewById(R.id.tv_features).performClick();

        Intent result = awaitStarted(list);
        assertEquals(OcrResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen covers the page list, which leaves the foreground.
        ActivityController<?> listScreen = screens.remove(0);
        listScreen.pause().stop();
        stopped.add(listScreen);
        while (shadowOf(list).getNextStartedActivity() != null) {
            // the second page's status event may have asked for the result screen again
        }
        Document document = DocumentSessionManager.getInstance().getCurrentDocument();
        assertEquals("HELLO 2026", document.getImageResults().get(0).getOcrText().trim());
        assertEquals("SECOND PAGE", document.getImageResults().get(1).getOcrText().trim());
        // each page's count is taken on its recognition thread after its status is posted
        await(() -> UserSettings.getNormalCount() == count - 2);
        OcrResultActivity activity = open(OcrResultActivity.class, result);
        // A first visit shows the result screen's guide.
        assertEquals(GuideDialog.class.getName(), awaitStarted(activity).getComponent().getClassName());
        return activity;
    }

    @Test
    public void twoPagesComeBackEachWithItsTextAndTheBoxesLieOnTheirWords() throws Exception {
        OcrResultActivity activity = recogniseTwoPages(1);
        View ocrView = activity.findViewById(R.id.ocr_view);
        PhotoView photoView = activity.findViewById(R.id.photo_view);
        // The page picture is decoded on Glide's own threads, so the wait is in real time.
        await(() -> ocrView.getVisibility() == View.VISIBLE && ocrView.getWidth() > 0);
        // The box layer lies where the centred picture lies, at the picture's size.
        RectF picture = photoView.getDisplayRect();
        assertTrue("picture top " + picture.top, picture.top > 50);
        assertEquals(picture.left, ocrView.getLeft(), 1);
        assertEquals(picture.top, ocrView.getTop(), 1);
        assertEquals(picture.width(), ocrView.getWidth(), 1);

        // The guide's picture is the app's own asset.
        assertNotNull(BitmapFactory.decodeStream(activity.getAssets().open("guide_ocr_result.gif")));

        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("HELLO 2026\nSECOND PAGE"));
    }

    @Test
    public void everyPreviewExportHoldsBothPagesAndAnExportedTxtOpens() throws Exception {
        OcrResultActivity result = recogniseTwoPages(3);
        result.findViewById(R.id.tv_preview).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(OcrPreviewActivity.class.getName(), next.getComponent().getClassName());
        OcrPreviewActivity preview = open(OcrPreviewActivity.class, next);
        OCRPreviewFragment fragment = (OCRPreviewFragment) preview.getSupportFragmentManager().getFragments().get(0);

        int[] rows = {OCRPreviewFragment.EXPORT_TXT, OCRPreviewFragment.EXPORT_WORD, OCRPreviewFragment.EXPORT_PDF,
                OCRPreviewFragment.EXPORT_EXTRA};
        String[] kinds = {"txt", "docx", "pdf", "xlsx"};
        Intent txt = null;
        for (int i = 0; i < rows.length; i++) {
            fragment.onItemClick(rows[i]);
            Intent save = awaitStarted(preview);
            assertEquals(OfficeActivity.class.getName(), save.getComponent().getClassName());
            File file = new File(save.getStringExtra("URL"));
            assertTrue(file.getName(), file.getName().endsWith("." + kinds[i]));
            String text = textOf(file);
            assertTrue(kinds[i] + ": " + text, text.contains("HELLO 2026") && text.contains("SECOND PAGE"));
            if (i == 0) {
                txt = save;
            }
        }

        // The X5 reader can't load here, so the TXT opens on the screen's own error page.
        OfficeActivity office = open(OfficeActivity.class, txt);
        ShadowLooper.idleMainLooper();
        View page = office.getSupportFragmentManager().findFragmentById(com.norletia.pdflib.R.id.fm_fragment).getView();
        assertEquals(office.getString(com.norletia.pdflib.R.string.fail_open),
                ((TextView) page.findViewById(com.zc.core.R.id.tv_content)).getText().toString());
    }

    /** The screens a test opened; they close after it, so that no later test lays them out. */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ActivityController<?>> stopped = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(0, controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop();
            stopped.add(screen);
        }
        for (ActivityController<?> screen : stopped) {
            screen.destroy();
        }
    }

    private static String textOf(File file) throws Exception {
        if (file.getName().endsWith(".pdf")) {
            try (PDDocument pdf = PDDocument.load(file)) {
                return new PDFTextStripper().getText(pdf);
            }
        }
        if (file.getName().endsWith(".txt")) {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        StringBuilder text = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().endsWith(".xml")) {
                    text.append(readAll(zip).replaceAll("<[^>]+>", ""));
                }
            }
        }
        return text.toString();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Intent awaitStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Recognition runs tesseract for each page, so the wait is longer than the other screens'. */
    private static void await(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
