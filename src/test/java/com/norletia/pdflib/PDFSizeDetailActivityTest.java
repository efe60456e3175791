/*
 * Checks that the paper-size screen loads its paper list from a local HTTP backend and that
 * tapping a row sets the paper of the session's document. Each test starts the backend and points
 * ApiServer at it, then stops it and clears the override afterwards. The list is filled
 * asynchronously, so the test polls the adapter before laying out rows and tapping the second one.
 */
package com.norletia.pdflib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.constants.UrlConstants;
import com.norletia.base.db.document.Document;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.naming.DocumentSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class PDFSizeDetailActivityTest {

    @Before
    public void start() throws Exception {
        LocalBackend.start();
        // The base URL property must be set before ApiServer.init, so that the client is built
        // against the local backend instead of the UrlConstants address.
        System.setProperty(ApiServer.BASE_URL_PROPERTY, LocalBackend.getBaseUrl());
        ApiServer.init(RuntimeEnvironment.getApplication(), UrlConstants.OWL_URL);
    }

    @After
    public void stop() {
        // The property is cleared so that later tests in the same JVM do not inherit a URL for a
        // backend that is stopped.
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        LocalBackend.stop();
    }

    @Test
    public void papersComeFromTheServerAndATapSetsTheDocumentsPaper() throws Exception {
        // The language preference is stored before the activity is created, so it is already in
        // place when the request is made.
        UserSettings.getUserPreferences().setLang("auto");
        Document document = new Document();
        document.setDocumentId("doc-size");
        document.setTitle("Notes");
        // The activity looks the document up by the "sessionId" extra, so the same id links the
        // tap result back to this object.
        DocumentSessionManager.getInstance().putDocument(document);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFSizeDetailActivity.class)
                .putExtra("sessionId", "doc-size");
        PDFSizeDetailActivity activity = Robolectric.buildActivity(PDFSizeDetailActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The request runs on a real background thread, so the wait is in real time.
        for (long end = System.currentTimeMillis() + 10_000; list.getAdapter().getItemCount() == 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The local backend serves six papers; a timeout would leave the count at 0 and fail here.
        assertEquals(6, list.getAdapter().getItemCount());
        // RecyclerView creates child views only during layout, so getChildAt returns nothing until
        // this pass has run.
        layout(list);

        list.getChildAt(1).performClick();
        // Row 1 is the second paper, which the backend lists as A4; the tap writes it straight
        // into the shared Document.
        assertEquals("A4", document.getPaperInfo().title);
        // A second layout lets the adapter rebind the rows, so the tick on the chosen row becomes
        // visible.
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_select).getVisibility());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
