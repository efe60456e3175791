/*
 * Checks the PDF editing screen end to end against a real two-page PDF written to the cache
 * directory. The document is registered with the session manager under the same id the intent
 * carries, so the activity can find it. The test then checks the page counter, checks that
 * highlighting is gated for non-VIP users, and draws one ink stroke. Pressing back must rewrite
 * the file with an Ink annotation on the first page.
 */
package com.norletia.pdflib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFReaderView;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.naming.DocumentSessionManager;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.zc.core.window.VipDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFEditActivityTest {

    @Test
    public void showsThePagesGatesHighlightAndSavesInkOnBack() throws Exception {
        // PDFBox builds a real two-page file so that the activity opens actual content rather than
        // an empty path.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        // The bytes are kept so that the end of the test can prove the file on disk was rewritten,
        // not just reloaded.
        byte[] before = Files.readAllBytes(pdf.toPath());
        Document document = new Document();
        document.setDocumentId("doc-pdf-edit");
        document.setTitle("Contract");
        document.setType(DocumentType.PDF);
        // The session id stored here is the "sessionId" extra below; without this entry the
        // activity would have no Document for that id.
        DocumentSessionManager.getInstance().putDocument(document);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFEditActivity.class)
                .putExtra("sessionId", "doc-pdf-edit")
                .putExtra("PATH", pdf.getAbsolutePath());
        // setup() runs create, start and resume, and visible() attaches the window so that the
        // views can be measured and touched.
        PDFEditActivity activity = Robolectric.buildActivity(PDFEditActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // An explicit 1080x1920 pass gives the reader a real size; the counter reads "1/2" for the
        // first of the two pages.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_page_no)).getText().toString());

        // highlight is for VIP users only: the VIP dialog opens and the reader stays in viewing mode
        MuPDFReaderView reader = activity.findViewById(R.id.pdf_view);
        // The click handler is called directly with a null view instead of through a button tap.
        activity.onHighlightClick(null);
        assertEquals(VipDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MuPDFReaderView.Mode.Viewing, reader.getMode());

        // ink: draw a stroke, complete it, and leave: the file is written with the stroke
        activity.onNoteClick(null);
        assertEquals(MuPDFReaderView.Mode.Drawing, reader.getMode());
        long now = SystemClock.uptimeMillis();
        // The four events share one down time and span 30 ms, forming a single stroke from
        // (100,100) to (300,250) in view pixels.
        reader.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        reader.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
        reader.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 300, 250, 0));
        reader.onTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 300, 250, 0));
        // Completing the stroke returns the reader to viewing mode; the stroke is then pending
        // until the screen leaves.
        activity.onCompleteClick(null);
        assertEquals(MuPDFReaderView.Mode.Viewing, reader.getMode());
        // Back starts the save, and idling the main looper runs whatever it posted before
        // finishing is checked.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertFalse(Arrays.equals(before, Files.readAllBytes(pdf.toPath())));
        try (PDDocument saved = PDDocument.load(pdf)) {
            assertEquals(2, saved.getNumberOfPages());
            // The stroke was drawn while page one was shown, so the first annotation of page index
            // 0 must have the Ink subtype.
            assertEquals("Ink", saved.getPage(0).getAnnotations().get(0).getSubtype());
        }
    }
}
