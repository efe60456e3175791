/*
 * Uploads a file through OSManager with a CosProvider against LocalBackend, then reads it back
 * from the backend's storage path. The base-URL property sends ApiServer calls to the local
 * backend and is cleared after each test.
 */
package com.norletia.base.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norletia.base.config.UserSettings;
import com.norletia.base.constants.UrlConstants;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.LocaleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.Utils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class OSManagerTest {

    @Before
    public void start() throws Exception {
        LocalBackend.start();
        System.setProperty(ApiServer.BASE_URL_PROPERTY, LocalBackend.getBaseUrl());
    }

    @After
    public void stop() {
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        LocalBackend.stop();
    }

    @Test
    public void uploadsAFileUnderTheUsersFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.init(app);
        Utils.init(app);
        LocaleUtil.setLocale("en");
        UserSettings.getUserPreferences().setDeviceId("device-1");
        ApiServer.init(app, UrlConstants.OWL_URL);
        File picture = new File(app.getCacheDir(), "page.jpg");
        byte[] content = "picture bytes".getBytes("UTF-8");
        Files.write(picture.toPath(), content);

        OSManager.install(new CosProvider());
        String url = OSManager.getInstance().uploadSync(picture.getAbsolutePath());

        // The object key is the URL path without its leading slash.
        String key = URI.create(url).getPath().substring(1);
        // The key must be owl/, then 32 lowercase hex digits, then android_ with a 36-character
        // name of hex digits and dashes, ending in .jpg. Passing the key as the message shows it
        // on a mismatch.
        assertTrue(key, key.matches("owl/[0-9a-f]{32}/android_[0-9a-f-]{36}\\.jpg"));
        // Fetching the stored object proves that the bytes reached the backend unchanged.
        try (InputStream in = new URL(LocalBackend.getBaseUrl() + "storage/" + key).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
