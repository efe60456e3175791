/*
 * Runs each worker by building it directly with WorkerParameters from params and calling doWork
 * synchronously. Each outcome is then checked against the local backend's in-memory state, read by
 * reflection through backendField, or against its storage URL. The backend starts once per class,
 * and setUp resets the locale, the device id and ApiServer's static deviceId and sign before every
 * test. Native graphics mode makes Bitmap drawing and PNG compression produce real image bytes.
 */
package com.zc.core.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.norletia.base.config.UserSettings;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.util.FileDirUtils;
import com.norletia.base.util.LocaleUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.HashUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localbackend.LocalBackend;

/**
 * The WorkManager workers, run directly with their own constructors against the local backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkersTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start();
        System.setProperty("norletia.api.url", LocalBackend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("norletia.api.url");
        LocalBackend.stop();
    }

    @Before
    public void setUp() {
        // as the main screen leaves them before any request (see LocalBackendTest)
        LocaleUtil.setLocale("en");
        UserSettings.getUserPreferences().setDeviceId("device-1");
        // These are static fields, so values set during one test could otherwise carry into the
        // next.
        ApiServer.deviceId = null;
        ApiServer.sign = null;
    }

    /**
     * Random work id, the given input, no tags and run attempt 0. Runnable::run executes any task
     * handed to the executor inline on the calling thread.
     */
    private static WorkerParameters params(Data input) {
        return new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
    }

    /**
     * Reads a private field of the running LocalBackend instance. The cast is unchecked, so a
     * wrong target type only fails where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T backendField(String name) throws Exception {
        Field field = LocalBackend.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(LocalBackend.get());
    }

    @Test
    public void watermarkWorkSendsTheWatermarkText() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The worker takes no input data, so the text has to reach it through the user preferences
        // set here.
        UserSettings.getUserPreferences().setMyWatermark("Scanned by Ann");

        ListenableWorker.Result result = new WatermarkWork(app, params(Data.EMPTY)).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        // Only the values are checked, because the key the backend stores each watermark under is
        // not asserted.
        Map<String, String> watermarks = backendField("myWatermarks");
        assertTrue(watermarks.toString(), watermarks.containsValue("Scanned by Ann"));
    }

    @Test
    public void feedBackWorkUploadsTheImagesAndSubmitsTheFeedback() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes a real 300 x 200 red PNG into the cache dir so the worker has an actual image
        // file to upload.
        File image = new File(app.getCacheDir(), "feedback.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // imgs is a JSON array of local paths, built with Gson so the path is escaped properly.
        String json = "{\"contactWay\":\"ann@mail.test\",\"content\":\"The crop is off\",\"imgs\":"
                + new Gson().toJson(Collections.singletonList(image.getAbsolutePath())) + "}";
        Data input = new Data.Builder().putString(FeedBackWork.DATA, json).build();

        ListenableWorker.Result result = new FeedBackWork(app, params(input)).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        List<Map<String, String>> feedback = backendField("feedback");
        assertEquals(1, feedback.size());
        assertEquals("ann@mail.test", feedback.get(0).get("contactWay"));
        assertEquals("The crop is off", feedback.get(0).get("content"));
        // The backend keeps imgs as a JSON string of uploaded URLs. With one local file there must
        // be exactly one URL, and either image extension is accepted.
        String[] urls = new Gson().fromJson(feedback.get(0).get("imgs"), String[].class);
        assertEquals(1, urls.length);
        assertTrue(urls[0], urls[0].endsWith(".png") || urls[0].endsWith(".jpg"));
        // With no DATA entry in the input, the worker reports failure.
        assertEquals(ListenableWorker.Result.failure(), new FeedBackWork(app, params(Data.EMPTY)).doWork());
    }

    @Test
    public void logWorkUploadsTheLogFilesAndRetriesOnFailure() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The log file is named with a random UUID, and that name reappears in its storage key.
        File logs = FileDirUtils.getDiskCacheDir(app, "logs");
        String name = UUID.randomUUID().toString();
        byte[] content = "log line".getBytes("UTF-8");
        Files.write(new File(logs, name).toPath(), content);

        assertEquals(ListenableWorker.Result.success(), new LogWork(app, params(Data.EMPTY)).doWork());
        // Key is "owl", then the hash of the device id, then "/log/", then the file name. Fetching
        // it from the backend's storage path must give back the exact bytes written.
        String key = "owl" + HashUtils.hash(UserSettings.getUserPreferences().getDeviceId()) + "/log/" + name;
        try (InputStream in = new URL(LocalBackend.getBaseUrl() + "storage/" + key).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }

        // Once a file whose name is not a UUID is in the logs folder, the next run returns retry
        // instead of success.
        Files.write(new File(logs, "not-a-uuid.log").toPath(), content);
        assertEquals(ListenableWorker.Result.retry(), new LogWork(app, params(Data.EMPTY)).doWork());
    }
}
