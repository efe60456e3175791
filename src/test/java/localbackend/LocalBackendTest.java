/*
 * Exercises the app's API clients against a fresh local backend for each test. Before each test
 * the base-URL property is set, the app utilities, locale and device id are initialised, and
 * ApiServer's static deviceId and sign are cleared. ApiServer.init then runs, and only after that
 * is WebApiService created through ApiManager. The tests cover OCR of a rendered picture, the
 * decrement of the recognition counters, coded share links, order payment gating and DOCX export
 * of OCR text.
 */
package localbackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.norletia.base.BaseResponse;
import com.norletia.base.OcrApi;
import com.norletia.base.config.UserSettings;
import com.norletia.base.constants.UrlConstants;
import com.norletia.base.db.document.OCRType;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.domain.api.ExportApi;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.model.OCRResult;
import com.norletia.base.resp.RecognitionEntranceResp;
import com.norletia.base.resp.RecognitionTimesResp;
import com.norletia.base.resp.ShareDocumentResp;
import com.norletia.base.storage.CosProvider;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.LocaleUtil;
import com.norletia.common.api.ApiManager;
import com.norletia.common.api.exception.ResultException;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.Utils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class LocalBackendTest {

    private Application app;
    private WebApiService service;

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
        service = ApiManager.getInstance().create(WebApiService.class);
    }

    @After
    public void stop() {
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        LocalBackend.stop();
    }

    /**
     * Black 56 pt sans-serif text with its baseline at (60, 140) on a white 900 x 240 image. The
     * image is written to the same page.png file on every call.
     */
    private File drawText(String text) throws Exception {
        BufferedImage image = new BufferedImage(900, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 240);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 56));
        g.drawString(text, 60, 140);
        g.dispose();
        File file = new File(app.getCacheDir(), "page.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private String uploadDrawnText(String text) throws Exception {
        // The storage provider is installed before uploading. uploadSync returns the URL that the
        // recognition calls then take as input.
        OSManager.install(new CosProvider());
        return OSManager.getInstance().uploadSync(drawText(text).getAbsolutePath());
    }

    @Test
    public void recognisesTheTextOfAnUploadedPicture() throws Exception {
        String url = uploadDrawnText("Invoice 4711 paid");
        // queryRecordIds(1) yields the record id that is passed on to recognition.
        String recordId = service.queryRecordIds(1).blockingFirst().data;

        RecognitionEntranceResp resp = service.recognizeByPath(OCRType.EN_PRINTED.getPath(), url, recordId)
                .execute().body();

        assertEquals(1, resp.data.originalData.items.size());
        OCRResult line = resp.data.originalData.items.get(0);
        assertEquals("Invoice 4711 paid", line.text);
        // The bounds follow from the drawing: x lies near the start at 60, and with the baseline
        // at 140 and a 56 pt font the line starts about y = 84, above 60, and ends before 160.
        assertTrue(line.x >= 50 && line.x < 80 && line.y > 60 && line.y + line.h < 160);
    }

    @Test
    public void recognitionCountFallsAsRecognitionsRun() throws Exception {
        OcrApi ocrApi = ApiManager.getInstance().create(OcrApi.class);
        RecognitionTimesResp before = ocrApi.getRecognitionTimes().blockingFirst();
        String url = uploadDrawnText("Count me");

        // One plain recognition and one translation, each expected to lower its own counter by
        // exactly one.
        service.recognizeByPath(OCRType.EN_PRINTED.getPath(), url, null).execute();
        service.recognizeTranslate("general", url, "en", "zh").execute();

        RecognitionTimesResp after = ocrApi.getRecognitionTimes().blockingFirst();
        assertEquals(before.data.normalCount - 1, after.data.normalCount);
        assertEquals(before.data.translateCount - 1, after.data.translateCount);
    }

    @Test
    public void shareLinkIsCreatedAndReadBackWithItsCode() throws Exception {
        ShareDocumentResp resp = service.shareDocument("doc-1", "Notes",
                "http://cos.storage.example/owl/1/android_a.pdf", 7, "4321").execute().body();

        assertEquals("4321", resp.data.codes);
        // A wrong code must get HTTP 403. The right code returns the shared document URL as the
        // body.
        HttpURLConnection wrongCode = (HttpURLConnection) new URL(resp.data.url + "?code=0000").openConnection();
        assertEquals(403, wrongCode.getResponseCode());
        try (InputStream in = new URL(resp.data.url + "?code=4321").openStream()) {
            assertEquals("http://cos.storage.example/owl/1/android_a.pdf",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void anOrderStaysUnpaidUntilPaid() {
        String orderNum = service.createOwlPayOrder(10).blockingFirst().data.orderNum;

        // While the order is unpaid, blockingFirst throws ResultException with errCode "30001".
        // After markPaid the same call returns code "0".
        try {
            service.getMyCloudSize(orderNum).blockingFirst();
            fail("an unpaid order passed");
        } catch (ResultException e) {
            assertEquals("30001", e.errCode);
        }
        LocalBackend.get().markPaid(orderNum);
        BaseResponse paid = service.getMyCloudSize(orderNum).blockingFirst();
        assertEquals("0", paid.code);
    }

    @Test
    public void exportTurnsOcrTextIntoADocx() throws Exception {
        // Two items on nearly the same row (y 10 and y 12) come out as one first paragraph,
        // "Total\t42".
        String pages = "[{\"items\":[{\"text\":\"Total\",\"x\":10,\"y\":10,\"w\":50,\"h\":20},"
                + "{\"text\":\"42\",\"x\":200,\"y\":12,\"w\":20,\"h\":20}],\"rotation\":0}]";

        ResponseBody body = ApiManager.getInstance().create(ExportApi.class).download("Notes.docx", pages).blockingFirst();

        try (XWPFDocument document = new XWPFDocument(body.byteStream())) {
            assertNotNull(document.getParagraphs());
            assertEquals("Total\t42", document.getParagraphs().get(0).getText());
        }
    }
}
