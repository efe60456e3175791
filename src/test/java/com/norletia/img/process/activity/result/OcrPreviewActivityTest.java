/*
 * Checks the OCR preview screen, which is started with an empty intent and takes its document from
 * the feature preferences. It lists one row per page and exports the text. A local HTTP backend is
 * started once for the class and its base URL is passed on through the norletia.api.url system
 * property, which is cleared before the backend stops. The export test picks the TXT option on the
 * preview fragment and polls KeyValueStore, keyed by document id, for the path of the written
 * file.
 */
package com.norletia.img.process.activity.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.model.OCRResult;
import com.norletia.base.util.LocaleUtil;
import com.norletia.img.R;
import com.norletia.img.process.fragment.OCRPreviewFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.KeyValueStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class OcrPreviewActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
        // The property is set after start so that getBaseUrl returns the address the backend has
        // bound.
        System.setProperty("norletia.api.url", LocalBackend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("norletia.api.url");
        LocalBackend.stop();
    }

    /**
     * Builds a page already marked SUCCESS with one OCR line at x 10, y 10, sized 300x40 and
     * carrying the given text. It is tied to doc-preview so that it matches the document the test
     * builds, and its results list is a mutable ArrayList.
     */
    private static Picture page(long id, String text) {
        OCRResult line = new OCRResult();
        line.x = 10;
        line.y = 10;
        line.w = 300;
        line.h = 40;
        line.text = text;
        Picture picture = new Picture();
        picture.setId(id);
        picture.setDocumentId("doc-preview");
        picture.setOcrStatus(PictureStatus.SUCCESS);
        picture.setOcrResults(new ArrayList<>(Collections.singletonList(line)));
        return picture;
    }

    @Test
    public void showsEveryPagesTextAndExportsTxt() throws Exception {
        LocaleUtil.setLocale("en");
        // Clearing the static ApiServer deviceId and sign stops values set by another test in the
        // same JVM from carrying into this one.
        UserSettings.getUserPreferences().setDeviceId("device-1");
        ApiServer.deviceId = null;
        ApiServer.sign = null;
        Document document = new Document();
        document.setDocumentId("doc-preview");
        document.setTitle("Letter");
        document.setType(DocumentType.OCR_TYPE);
        document.setImageResults(new ArrayList<>(Arrays.asList(page(1L, "First page"), page(2L, "Second page"))));
        // The activity gets no extras, so the document must already be in the feature preferences
        // when it is built.
        UserSettings.getFeaturePreferences().setDocument(document);

        OcrPreviewActivity activity = Robolectric.buildActivity(OcrPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OcrPreviewActivity.class)).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Exact 1080x1920 measure specs give the list a real size; both short rows fit, so
        // getChildCount equals the page count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View item = list.getChildAt(i);
            assertEquals(i == 0 ? "First page" : "Second page",
                    ((TextView) item.findViewById(R.id.tv_result)).getText().toString());
            // Row i shows i+1 over the total, so the rows read 1/2 and 2/2.
            assertEquals((i + 1) + "/2", ((TextView) item.findViewById(R.id.tv_page)).getText().toString());
        }

        // The preview fragment is taken as the first fragment in the manager, and the cast throws
        // if it is anything else.
        OCRPreviewFragment fragment = (OCRPreviewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onItemClick(OCRPreviewFragment.EXPORT_TXT);
        String path = null;
        // Polls every 20 ms, for up to 10 seconds of wall-clock time, until the store holds a path
        // for doc-preview.
        for (long end = System.currentTimeMillis() + 10_000; path == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            path = KeyValueStore.getInstance().get("doc-preview");
        }
        assertNotNull(path);
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // The file text is the failure message so that a failure shows what was written; the
        // expected file name comes from the document title, Letter.
        assertTrue(text, path.endsWith("Letter.txt") && text.contains("First page") && text.contains("Second page"));
    }
}
