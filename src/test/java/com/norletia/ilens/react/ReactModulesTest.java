/*
 * Calls the app's React Native modules the way JS does, through the React instance of a set-up
 * main screen. Each test checks what follows: a started screen, a settled promise, a callback
 * answer or an emitted event. A local backend runs for the whole class, and its base URL is handed
 * over in a system property so uploads and link shares reach it. JsPromise records a promise's
 * outcome, and await and awaitStarted poll the main looper for about ten seconds; PdfJobsTest uses
 * the same two helpers. Tests marked LazyApplication clear leftover static state with freshInstall
 * before the application is created.
 */
package com.norletia.ilens.react;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.norletia.base.config.AppPreferences;
import com.norletia.base.config.LocationInfo;
import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.picture.Picture;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.naming.DocumentSessionManager;
import com.norletia.base.util.BitmapUtils;
import com.norletia.camera.CameraActivity;
import com.norletia.common.api.exception.ResultException;
import com.norletia.ilens.MainActivity;
import com.norletia.ilens.MarkRateAppActivity;
import com.norletia.ilens.R;
import com.norletia.ilens.link.CreateLinkShareActivity;
import com.norletia.img.process.activity.CardDetailActivity;
import com.norletia.img.process.activity.PhotoListActivity;
import com.umeng.socialize.utils.ContextUtil;
import com.zc.core.util.ButtonUtils;
import com.zc.web.CommonWebActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;

/**
 * The React Native modules, reached as JS reaches them: through the main screen's React instance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReactModulesTest {

    /** A JS promise: keeps what it was settled with. */
    static class JsPromise implements Promise {
        /**
         * Both fields are volatile, so a value set on another thread is seen by the polling loop
         * in await.
         */
        volatile Object value;
        volatile Throwable error;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            this.error = throwable;
        }

        /**
         * Settled means a non-null value or any error. A resolve with null does not count, so
         * await would run until it times out.
         */
        boolean settled() {
            return value != null || error != null;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class. Its base URL is published before any test builds the
        // application, so the code under test can read it from the property.
        LocalBackend.start();
        System.setProperty("norletia.api.url", LocalBackend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // The property is cleared first and the backend stopped after, so no address is left for
        // later test classes in the same JVM.
        System.clearProperty("norletia.api.url");
        LocalBackend.stop();
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aFirstUploadOnAFreshInstallResolvesWithItsUrl() throws Exception {
        // LazyApplication ON defers creating the application until it is first used, which lets
        // leftover state be cleared before the application starts.
        freshInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        byte[] content = "page bytes".getBytes("UTF-8");
        File page = new File(main.getCacheDir(), "page.jpg");
        Files.write(page.toPath(), content);

        JsPromise promise = upload(main, "file://" + page.getAbsolutePath());

        String url = (String) promise.value;
        assertTrue(url, url.matches("http://cos\\.storage\\.example/owl/.+\\.jpg"));
        // The URL's path, less its leading slash, is appended to the backend's base URL, which
        // this concatenation takes to end in a slash. The bytes served there must equal the ones
        // written, so the upload reached the backend intact.
        try (InputStream in = new URL(LocalBackend.getBaseUrl() + URI.create(url).getPath().substring(1)).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    public void aFailedUploadLocksUploadsButNotForVip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationInfo cloud = new LocationInfo();
        cloud.latitude = 2;
        cloud.longitude = 1;
        UserSettings.getUserPreferences().setCloudInfo(cloud);
        File page = new File(main.getCacheDir(), "page.jpg");
        Files.write(page.toPath(), new byte[]{1, 2, 3});

        // The first upload names a file that was never written and must fail. The next one, of a
        // real file, must then be refused with error code 8003.
        assertNotNull(upload(main, new File(main.getCacheDir(), "missing.jpg").getAbsolutePath()).error);
        JsPromise locked = upload(main, page.getAbsolutePath());
        assertEquals("8003", ((ResultException) locked.error).errCode);

        // A VIP flag lets the same upload through. A fresh VipInfo is stored afterwards so the
        // flag does not stay in the preferences for later tests.
        VipInfo vip = new VipInfo();
        vip.isVip = true;
        UserSettings.getUserPreferences().setVipInfo(vip);
        assertNotNull(upload(main, page.getAbsolutePath()).value);
        UserSettings.getUserPreferences().setVipInfo(new VipInfo());
    }

    @Test
    public void aPdfBecomesADocumentOfItsPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File pdf = new File(main.getCacheDir(), "two.pdf");
        // Two default PDPage pages, letter size at 612x792 points, with no content.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }

        // convertAndGenneraDoc returns nothing. Its result is the PhotoListActivity intent, whose
        // sessionId extra names the new document.
        main.getReactInstanceManager().getNativeModule(ABCRNPDFModule.class).convertAndGenneraDoc(pdf.getAbsolutePath());

        Intent next = awaitStarted(main);
        assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
        Document document = DocumentSessionManager.getInstance().getDocument(next.getStringExtra("sessionId"));
        assertEquals(2, document.getImageResults().size());
        for (Picture picture : document.getImageResults()) {
            // Only the bounds are decoded, so outHeight is read without loading the pixels. The
            // height is the long side because 792 points exceeds 612.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picture.getOrgImgPath(), bounds);
            // a letter page, 2048 px on its long side
            assertEquals(2048, bounds.outHeight);
        }
    }

    @Test
    public void openCameraPassesTheMenuAndDocumentType() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ButtonUtils.isFastDoubleClick(0); // a tap on another button first, as in a fresh session

        // Menu type 3 and document type 4 arrive as JSON numbers and must reach the camera intent
        // as the MenuType and DocumentType enum values asserted below.
        pushNative(main).RNOpenCamera("{\"menuType\":3,\"documentType\":4}");

        Intent next = awaitStarted(main);
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MenuType.CREDENTIALS_SCAN, next.getSerializableExtra("MENU_TYPE"));
        assertEquals(DocumentType.ID_CARD, next.getSerializableExtra("DOCUMENT_TYPE"));
    }

    @Test
    public void openCameraWithoutAMenuTypeOpensNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ButtonUtils.isFastDoubleClick(0);

        // With no menuType in the JSON nothing may start. Idling the main looper first lets any
        // posted start run before the null check.
        pushNative(main).RNOpenCamera("{}");

        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void albumPicksOpenThePageListWithBoth() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ButtonUtils.isFastDoubleClick(0);
        pushNative(main).RNPickAlbum();
        // The picker is started for a result with ALBUM_REQUEST_CODE. Answering it with
        // RESULT_CANCELED must lead to no further screen.
        ShadowActivity.IntentForResult cancelled = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PushNativeModel.ALBUM_REQUEST_CODE, cancelled.requestCode);
        shadowOf(main).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // Pops the picker's own intent, which also sits in the plain started list, so the null
        // check sees only what the cancel led to.
        shadowOf(main).getNextStartedActivity();
        assertNull(shadowOf(main).getNextStartedActivity());

        ButtonUtils.isFastDoubleClick(0);
        pushNative(main).RNPickAlbum();
        // The second pick answers with two file URIs in ClipData. Each file holds one distinct
        // byte, so their copies can be told apart.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        File first = new File(main.getCacheDir(), "first.jpg");
        File second = new File(main.getCacheDir(), "second.jpg");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{2});
        ClipData picks = ClipData.newRawUri(null, Uri.fromFile(first));
        picks.addItem(new ClipData.Item(Uri.fromFile(second)));
        Intent picked = new Intent();
        picked.setClipData(picks);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, picked);

        Intent next = awaitStarted(main);
        assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
        // The new document lists the pages in pick order, and each original image must be a
        // byte-for-byte copy of its picked file.
        List<Picture> pages = DocumentSessionManager.getInstance().getDocument(next.getStringExtra("sessionId")).getImageResults();
        assertEquals(2, pages.size());
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(pages.get(0).getOrgImgPath()).toPath()));
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(pages.get(1).getOrgImgPath()).toPath()));
    }

    @Test
    public void previewingAnIdCardSetsTheDocumentAndOpensTheCardPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ButtonUtils.isFastDoubleClick(0); // a tap on another button first, as in a fresh session

        // The JSON gives the document id once and images without ids. The test expects the id
        // copied onto the pages (checked on the second) and the current document set before the
        // card screen is awaited.
        pushNative(main).RNPreviewDoc("{\"documentId\":\"card-1\",\"title\":\"ID\",\"type\":4,"
                + "\"imageResults\":[{\"orgImgPath\":\"/front.jpg\"},{\"orgImgPath\":\"/back.jpg\"}]}");

        Document current = DocumentSessionManager.getInstance().getCurrentDocument();
        assertEquals("card-1", current.getDocumentId());
        assertEquals("card-1", current.getImageResults().get(1).getDocumentId());
        assertEquals(CardDetailActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
    }

    @Test
    public void connectivityChangesReachJsWithTheNetworkStatusCodes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Object> answers = new ArrayList<>();
        List<Object> changes = new ArrayList<>();

        // Three states in turn: wifi, no active network (null), then mobile LTE. After each, the
        // change broadcast is sent, the looper is idled so the receiver runs, and networkStatus is
        // asked.
        for (NetworkInfo network : new NetworkInfo[]{
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED),
                null,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED)}) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            pushNative(main).networkStatus(args -> answers.add(args[0]));
        }
        for (Pair<String, Object> event : main.getReactInstanceManager().getCurrentReactContext().getEmittedEvents()) {
            if ("networkChange".equals(event.first)) {
                changes.add(event.second);
            }
        }

        // The answers must be 2 for wifi, 0 for none and 1 for mobile. Each broadcast must also
        // have emitted one networkChange event with the same code, in the same order.
        assertEquals(Arrays.<Object>asList(2, 0, 1), answers);
        assertEquals(answers, changes);
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aFirstLinkShareOnAFreshInstallShowsItsLink() throws Exception {
        freshInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String page = BitmapUtils.saveBitmap(bitmap);
        ButtonUtils.isFastDoubleClick(0); // a tap on another button first, as in a fresh session

        // croppingQuad gives only the non-zero corner coordinates of the full 200x100 bitmap.
        pushNative(main).RNLinkShare("{\"documentId\":\"notes-1\",\"title\":\"Notes\",\"type\":2,\"imageResults\":[{\"orgImgPath\":\""
                + page + "\",\"croppingQuad\":{\"bottomLeftY\":100,\"bottomRightX\":200,\"bottomRightY\":100,"
                + "\"topRightX\":200}}]}", false);
        // The share screen is built from the intent the module started and is fully set up, so its
        // share button exists to click.
        CreateLinkShareActivity share = Robolectric.buildActivity(CreateLinkShareActivity.class, awaitStarted(main))
                .setup().get();
        share.findViewById(R.id.btn_share).performClick();

        // The chooser's inner intent carries the link as EXTRA_TEXT, which must point under the
        // backend's share/ path.
        Intent chooser = awaitStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(LocalBackend.getBaseUrl() + "share/"));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void theRatePageWithNoStoreOpensTheWebPage() throws Exception {
        freshInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getApplication()).checkActivities(true); // no store app: a market link resolves nowhere
        ButtonUtils.isFastDoubleClick(0); // a tap on another button first, as in a fresh session

        pushNative(main).RNGoToAndroidRateAppPage();
        // Only create() runs on the rate screen. By then it must already have started the web page
        // and be finishing.
        MarkRateAppActivity rate = Robolectric.buildActivity(MarkRateAppActivity.class, awaitStarted(main)).create().get();

        Intent web = awaitStarted(rate);
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The web page's URL extra must be a store page address built from the app's own package
        // name.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=" + main.getPackageName(), web.getStringExtra("URL"));
        assertTrue(rate.isFinishing());
    }

    /**
     * A fresh install: drops the settings store, the device id and the share SDK's context that
     * earlier tests leave in this JVM (see UserSettingsTest), before the application starts.
     */
    private static void freshInstall() throws Exception {
        // setAccessible lets a non-public field be written, and the null target works because each
        // of these fields is static.
        Field store = AppPreferences.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        ApiServer.deviceId = null;
        ApiServer.sign = null;
        Field shareSdk = ContextUtil.class.getDeclaredField("context");
        shareSdk.setAccessible(true);
        shareSdk.set(null, null);
    }

    /**
     * Looks the module up in the main screen's React instance, the same lookup the other helpers
     * use.
     */
    private static PushNativeModel pushNative(MainActivity main) {
        return main.getReactInstanceManager().getNativeModule(PushNativeModel.class);
    }

    /**
     * Uploads the file as image/jpeg under the id open-1, then blocks in await until the promise
     * holds a value or an error. Callers can therefore read value or error straight away.
     */
    private static JsPromise upload(MainActivity main, String fileUri) throws Exception {
        JsPromise promise = new JsPromise();
        main.getReactInstanceManager().getNativeModule(ABCRNFileManager.class)
                .uploadFile(fileUri, "image/jpeg", "open-1", promise);
        await(promise::settled);
        return promise;
    }

    static Intent awaitStarted(Activity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it popped. getNextStartedActivity
        // removes the intent, so a second call would return the next one or null.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Polls done up to 500 times. Each round idles the main looper so posted work runs, checks,
     * then sleeps 20 ms. Only the sleeps count toward the 10,000 ms, so looper work can stretch
     * the real time. If done is still false after the last round, an AssertionError is thrown.
     */
    public static void await(BooleanSupplier done) throws Exception {
        for (int waited = 0; waited < 10_000; waited += 20) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
