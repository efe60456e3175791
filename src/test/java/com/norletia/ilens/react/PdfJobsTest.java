/*
 * Drives the app's PDF features end to end under Robolectric with native graphics. A React module
 * call or a screen action starts the next screen, the test pulls that intent with awaitStarted,
 * and start opens the screen itself. The test then checks the saved PDF with PDFBox, or the views,
 * the clipboard or the share chooser. Pages built by page and document are coloured bitmaps that
 * carry one made-up OCR line, so the checks can look for known colours and text. Every screen
 * opened through main or start is kept in screens and torn down after each test, and all polling
 * uses the await helpers of ReactModulesTest, which run the main looper between checks.
 */
package com.norletia.ilens.react;

import static com.norletia.ilens.react.ReactModulesTest.await;
import static com.norletia.ilens.react.ReactModulesTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.artifex.mupdfdemo.MuPDFReaderView;
import com.facebook.react.bridge.WritableMap;
import com.github.barteksc.pdfviewer.PDFView;
import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.model.OCRResult;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.norletia.ilens.MainActivity;
import com.norletia.img.process.activity.PhotoListActivity;
import com.norletia.img.process.activity.result.OcrPreviewActivity;
import com.norletia.img.process.fragment.OCRPreviewFragment;
import com.norletia.pdflib.OfficeActivity;
import com.norletia.pdflib.PDFEditActivity;
import com.norletia.pdflib.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The PDF jobs: a document's PDF shown and shared, the page list's PDF edit, OCR preview's PDF
 * export, and a PDF's pages turned into images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfJobsTest {

    /** A 400x300 page of one colour, recognised as one line of text across its upper part. */
    private static Picture page(String documentId, int color, String text) {
        // Each page is its own saved bitmap file, and the path saveBitmap returns becomes the
        // picture's original image.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Picture picture = new Picture();
        picture.setDocumentId(documentId);
        picture.setOrgImgPath(BitmapUtils.saveBitmap(bitmap));
        // TL, BL, BR, TR
        picture.setCroppingQuad(new CroppingQuad(new float[]{0, 0, 0, 300, 400, 300, 400, 0}));
        // The one OCR line spans x 40 to 360 and y 40 to 80, inside the top third of the
        // 300-pixel-high page. The edit test drags across exactly that band.
        OCRResult line = new OCRResult();
        line.x = 40;
        line.y = 40;
        line.w = 320;
        line.h = 40;
        line.text = text;
        picture.setOcrResults(new ArrayList<>(Arrays.asList(line)));
        picture.setOcrStatus(PictureStatus.SUCCESS);
        return picture;
    }

    /**
     * Wraps the pages in one scanner-type document titled "Letter " plus the id. The share test
     * relies on that title in the PDF's file name, so id pdf-share gives Letter pdf-share_ORG.pdf.
     */
    private static Document document(String id, Picture... pages) {
        Document document = new Document();
        document.setDocumentId(id);
        document.setTitle("Letter " + id);
        document.setType(DocumentType.SCANNER_TYPE);
        document.setImageResults(new ArrayList<>(Arrays.asList(pages)));
        return document;
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // each screen registered with the app's EventBus, which outlives the test
        for (ActivityController<?> screen : screens) {
            // Pause, stop, destroy follows the lifecycle order backwards from the resumed state
            // that setup leaves.
            screen.pause().stop().destroy();
        }
    }

    private MainActivity main() {
        // setup() runs create, start and resume to a ready screen. The controller is kept so the
        // screen is destroyed after the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(controller);
        MainActivity main = controller.get();
        // graphics on the main thread first (host note)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).eraseColor(Color.WHITE);
        return main;
    }

    /**
     * Opens the screen a previous step asked for. setClassName points the intent at the given
     * class inside the app's package, so both an intent from awaitStarted and a bare one open the
     * right class. visible() attaches the window so its views get laid out.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent.setClassName(AppUtil.getAppContext(), type.getName())).setup().visible();
        screens.add(controller);
        return controller.get();
    }

    /** The pages that the PDF screen shows, once its preview is there. */
    private static int shownPages(OfficeActivity office) {
        // Until the preview is inflated, findViewById gives null and 0 is reported, so await keeps
        // polling instead of failing on a null view.
        PDFView view = office.findViewById(R.id.pdf_view);
        return view == null ? 0 : view.getPageCount();
    }

    /** The pixels from row fromY down that are of (or within 8 of) the colour. */
    private static int pixels(Bitmap bitmap, int fromY, int color) {
        // Counts pixel by pixel, with each RGB channel within 8 of the target and alpha ignored.
        // For example, 0xFFEBEBEB counts for 0xFFF1F1F1 because each channel is 6 off.
        int count = 0;
        for (int y = fromY; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                count += Math.abs(Color.red(c) - Color.red(color)) <= 8 && Math.abs(Color.green(c) - Color.green(color)) <= 8
                        && Math.abs(Color.blue(c) - Color.blue(color)) <= 8 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void aDocumentsPdfShowsItsPagesAtThePaperWidthWithTheWatermark() throws Exception {
        MainActivity main = main();
        // The watermark settings are set before the PDF is made, and the watermark is switched
        // back to "0" at the end so later tests in this JVM start with it off.
        UserSettings.getUserPreferences().setWatermark("1");
        UserSettings.getUserPreferences().setMyWatermark("");
        Document document = document("pdf-show", page("pdf-show", Color.RED, "First"), page("pdf-show", Color.GREEN, "Second"));
        // The paper is 210 mm wide. At 72 points per inch and 25.4 mm per inch, the saved page
        // must be 210 * 72 / 25.4, about 595.3 points, checked to within 0.1.
        PaperInfo a4 = new PaperInfo();
        a4.width = 210;
        document.setPaperInfo(a4);
        PushNativeModel module = main.getReactInstanceManager().getNativeModule(PushNativeModel.class);

        // The callback is ignored. The job shows up as the OfficeActivity intent that awaitStarted
        // pulls from the main screen.
        module.RNGeneraPDFFromDoc(module.gson.toJson(document), args -> { });

        Intent next = awaitStarted(main);
        OfficeActivity office = start(OfficeActivity.class, next);
        await(() -> shownPages(office) == 2);
        // The made PDF's path is read from the session's current document, only after the screen
        // shows both pages.
        File pdf = new File(DocumentSessionManager.getInstance().getCurrentDocument().getDocLocalPath());
        try (PDDocument saved = PDDocument.load(pdf)) {
            assertEquals(2, saved.getNumberOfPages());
            // getPage(1) is the second, green page, so the paper width must hold beyond the first
            // page.
            assertEquals(210 * 72 / 25.4f, saved.getPage(1).getMediaBox().getWidth(), 0.1f);
            // the watermark's text (R.color.f1, light grey) at the foot of a red page
            Bitmap rendered = new PDFRenderer(saved).renderImage(0, 2);
            // Scale 2 renders a 595-point-wide page about 1191 pixels wide. Only the bottom fifth
            // is searched, from row height * 8 / 10 down, and it needs over 100 pixels near that
            // grey.
            assertTrue(pixels(rendered, rendered.getHeight() * 8 / 10, 0xFFF1F1F1) > 100);
        }
        UserSettings.getUserPreferences().setWatermark("0");
    }

    @Test
    public void pdfShareSendsTheMadePdfThroughTheFileProvider() throws Exception {
        MainActivity main = main();
        Document document = document("pdf-share", page("pdf-share", Color.RED, "First"), page("pdf-share", Color.GREEN, "Second"));
        PushNativeModel module = main.getReactInstanceManager().getNativeModule(PushNativeModel.class);

        // The document goes in as JSON made by the module's own gson, the same form JS would pass.
        module.RNPDFShare(module.gson.toJson(document));

        OfficeActivity office = start(OfficeActivity.class, awaitStarted(main));
        await(() -> shownPages(office) == 2);
        office.findViewById(R.id.iv_share).performClick();
        // The share button starts a chooser whose EXTRA_INTENT carries the PDF as EXTRA_STREAM.
        // That URI must use the app's provider authority and end in the title plus _ORG.pdf.
        Intent chooser = shadowOf(office).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norletia.ilens.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("Letter pdf-share_ORG.pdf"));
        // FileProvider keeps the folders of the first test that used it for the rest of the JVM
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void thePageListsPdfEditOpensTheEditorOnSelectableOcrText() throws Exception {
        main();
        Document document = document("pdf-edit", page("pdf-edit", Color.YELLOW, "Invoice total"));
        // Stored under session id pdf-edit, which both the page list and the editor are given so
        // they can find the document.
        DocumentSessionManager.getInstance().putDocumentForSession("pdf-edit", document, false);
        PhotoListActivity list = start(PhotoListActivity.class, new Intent().putExtra("sessionId", "pdf-edit"));

        // onPDFEdit is called directly rather than through a button. The intent it starts is the
        // editor's, and the test adds the same session id to it.
        list.onPDFEdit();

        PDFEditActivity editor = start(PDFEditActivity.class, awaitStarted(list).putExtra("sessionId", "pdf-edit"));
        View root = editor.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080x1920 so the displayed page has a
        // known, non-zero size for the touch math below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        MuPDFReaderView reader = editor.findViewById(R.id.pdf_view);
        // Copy mode is switched on before the drag. The clipboard check after onCompleteClick
        // shows that completing hands the selection to the clipboard.
        editor.onCopyClick(null);
        // drag over the page's upper third, where the line was recognised
        View page = reader.getDisplayedView();
        // This gives page pixels per image pixel. With a page 1080 wide the scale is 2.7, so the
        // drag runs from (54, 81) to (1026, 243) past the page's corner, which encloses the OCR
        // box from (40, 40) to (360, 80) in image terms.
        float scale = page.getWidth() / 400f;
        long now = SystemClock.uptimeMillis();
        // The down and up events share one down time and are 20 ms apart, making a single gesture
        // from corner to corner.
        reader.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                page.getLeft() + 20 * scale, page.getTop() + 30 * scale, 0));
        reader.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP,
                page.getLeft() + 380 * scale, page.getTop() + 90 * scale, 0));
        editor.onCompleteClick(null);

        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the recognised text, so the selection picked up the one
        // OCR line and nothing else.
        assertEquals("Invoice total", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ocrPreviewsPdfExportWritesTheRecognisedText() throws Exception {
        main();
        Document document = document("pdf-ocr", page("pdf-ocr", Color.WHITE, "First page"), page("pdf-ocr", Color.WHITE, "Second page"));
        // The document is placed both in the session manager and in the feature preferences before
        // the preview starts from an empty intent.
        DocumentSessionManager.getInstance().putDocument(document);
        UserSettings.getFeaturePreferences().setDocument(document);
        OcrPreviewActivity preview = start(OcrPreviewActivity.class, new Intent());
        // The preview's first fragment is the OCR preview, and the export is driven through its
        // item handler with the EXPORT_PDF item.
        OCRPreviewFragment fragment = (OCRPreviewFragment) preview.getSupportFragmentManager().getFragments().get(0);

        fragment.onItemClick(OCRPreviewFragment.EXPORT_PDF);

        Intent next = awaitStarted(preview);
        assertEquals(OfficeActivity.class.getName(), next.getComponent().getClassName());
        // The PDF's path arrives in the URL extra. The text stripper ends each page's text with a
        // line break, and trim drops only the last one, which leaves the two lines joined by one
        // newline.
        try (PDDocument saved = PDDocument.load(new File(next.getStringExtra("URL")))) {
            assertEquals(2, saved.getNumberOfPages());
            assertEquals("First page\nSecond page", new PDFTextStripper().getText(saved).trim());
        }
        // the PDF screen shows its text pages on white
        OfficeActivity office = start(OfficeActivity.class, next);
        await(() -> shownPages(office) == 2);
        // The PDF view's first child holds the page views. Pixel (5, 5) of the first page's bitmap
        // must be pure white.
        ViewGroup pages = (ViewGroup) ((ViewGroup) office.findViewById(R.id.pdf_view)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, shown.getPixel(5, 5));
    }

    @Test
    public void convertToImagesAnswersWithAnImageOfEachPageOnWhite() throws Exception {
        MainActivity main = main();
        // The test writes its own PDF of two default letter-size pages, 612x792 points each. Each
        // page has a filled blue 200x200-point square whose lower-left corner sits at (100, 100).
        File pdf = new File(main.getCacheDir(), "two-pages.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(0, 0, 255);
                    content.addRect(100, 100, 200, 200);
                    content.fill();
                }
            }
            document.save(pdf);
        }
        List<Object> answers = new ArrayList<>();

        // The callback's first argument is a map whose imagePaths array must list one image file
        // per page.
        main.getReactInstanceManager().getNativeModule(ABCRNPDFModule.class)
                .convertToImages(pdf.getAbsolutePath(), args -> answers.add(args[0]));

        await(() -> !answers.isEmpty());
        List<Object> paths = ((WritableMap) answers.get(0)).getArray("imagePaths").toArrayList();
        assertEquals(2, paths.size());
        for (Object path : paths) {
            Bitmap image = BitmapFactory.decodeFile((String) path);
            // Pixel (10, 10) lies in the top-left corner, far from the square, so it shows the
            // background. More than 100,000 blue pixels means the square renders at least about
            // 317 pixels on a side.
            assertEquals(Color.WHITE, image.getPixel(10, 10));
            assertTrue(pixels(image, 0, Color.BLUE) > 100_000);
        }
    }
}
