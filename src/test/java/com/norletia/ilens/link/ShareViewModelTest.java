/*
 * Tests upload and sharing against a LocalBackend started before each test, with CosProvider
 * installed for storage. Both view models report into results, and awaitResult runs one request
 * and returns the response it adds. The first test has ShareViewModel share a one-page scanned
 * document: the stored PDF stays the same while updateTime is unchanged and is replaced once it
 * changes. The second has ExportViewModel export a file and upload it again only after its content
 * and modification time change.
 */
package com.norletia.ilens.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norletia.base.config.UserSettings;
import com.norletia.base.constants.UrlConstants;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.resp.ShareDocumentResp;
import com.norletia.base.storage.CosProvider;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.LocaleUtil;
import com.norletia.base.util.BitmapUtils;
import com.norletia.camera.photoprocess.CroppingQuad;
import com.zc.core.viewmodel.ExportViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareViewModelTest {

    /**
     * Every share response any observed view model emits; awaitResult finds the newest by its
     * index. JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<ShareDocumentResp> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        LocalBackend.start();
        System.setProperty(ApiServer.BASE_URL_PROPERTY, LocalBackend.getBaseUrl());
        LocaleUtil.setLocale("en");
        UserSettings.getUserPreferences().setDeviceId("device-1");
        ApiServer.init(RuntimeEnvironment.getApplication(), UrlConstants.OWL_URL);
        // The PDF below is read back from the local backend's "storage" path, which is where
        // uploads through this provider are checked.
        OSManager.install(new CosProvider());
    }

    @After
    public void stop() {
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        LocalBackend.stop();
    }

    @Test
    public void aDocumentIsUploadedOncePerVersionAndShared() throws Exception {
        // A red 200 by 100 picture; the quad's four points are the picture's corners, so the page
        // keeps the whole picture.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Picture picture = new Picture();
        picture.setOrgImgPath(BitmapUtils.saveBitmap(bitmap));
        picture.setCroppingQuad(new CroppingQuad(new float[]{0, 0, 0, 100, 200, 100, 200, 0}));
        Document document = new Document();
        document.setDocumentId("doc-1");
        document.setTitle("Notes");
        document.setType(DocumentType.SCANNER_TYPE);
        document.setUpdateTime(100);
        document.setImageResults(new ArrayList<>(Collections.singletonList(picture)));
        ShareViewModel viewModel = new ShareViewModel(RuntimeEnvironment.getApplication());
        // observeForever needs no lifecycle owner, so each emitted response is added to results
        // straight away.
        viewModel.getShareResult().observeForever(results::add);

        ShareDocumentResp first = share(viewModel, document, "1234");
        // The share link with its code resolves to the PDF's URL. That URL's path, read under the
        // local backend's "storage", must start with the PDF header.
        assertEquals("1234", first.data.codes);
        String pdfUrl = read(first.data.url + "?code=1234");
        assertTrue(read(LocalBackend.getBaseUrl() + "storage" + URI.create(pdfUrl).getPath()).startsWith("%PDF"));

        // A second share with the same updateTime resolves to the same PDF URL, so nothing new was
        // uploaded. After updateTime goes from 100 to 200 the URL differs.
        assertEquals(pdfUrl, read(share(viewModel, document, null).data.url));
        document.setUpdateTime(200);
        assertNotEquals(pdfUrl, read(share(viewModel, document, null).data.url));
    }

    @Test
    public void anExportedFileIsUploadedAgainOnceItChanges() throws Exception {
        File pdf = File.createTempFile("export", ".pdf");
        Files.write(pdf.toPath(), "%PDF first".getBytes(StandardCharsets.ISO_8859_1));
        Document document = new Document();
        document.setDocumentId("doc-2");
        document.setTitle("Export");
        ExportViewModel viewModel = new ExportViewModel(RuntimeEnvironment.getApplication());
        viewModel.getShareResult().observeForever(results::add);

        String firstUrl = read(awaitResult(() -> viewModel.exportDocument(document, pdf.getPath(), 7, null)).data.url);
        // Exporting the unchanged file a second time gives back the first URL.
        assertEquals(firstUrl, read(awaitResult(() -> viewModel.exportDocument(document, pdf.getPath(), 7, null)).data.url));
        Files.write(pdf.toPath(), "%PDF second".getBytes(StandardCharsets.ISO_8859_1));
        // Both the content and the modification time (2000 ms later) change before the third
        // export, whose stored object must then hold the new content.
        pdf.setLastModified(pdf.lastModified() + 2000);
        String secondUrl = read(awaitResult(() -> viewModel.exportDocument(document, pdf.getPath(), 7, null)).data.url);
        assertEquals("%PDF second", read(LocalBackend.getBaseUrl() + "storage" + URI.create(secondUrl).getPath()));
    }

    private ShareDocumentResp share(ShareViewModel viewModel, Document document, String code) throws Exception {
        return awaitResult(() -> viewModel.shareDocument(document, 7, code));
    }

    /**
     * The list size is taken before the request runs, so results.get(before) is this request's own
     * response even when earlier ones are kept. It waits up to 20,000 ms in 100 ms steps; if no
     * response comes, get throws IndexOutOfBoundsException.
     */
    private ShareDocumentResp awaitResult(Runnable request) throws Exception {
        int before = results.size();
        request.run();
        for (int waited = 0; results.size() == before && waited < 20_000; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return results.get(before);
    }

    /**
     * ISO-8859-1 turns each byte into exactly one char, so binary PDF bytes come through and
     * "%PDF" compares exactly.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
