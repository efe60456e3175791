/*
 * Checks that a request sent through ApiManager carries ApiServer's common form fields, their sign
 * and the package header. A local HttpServer on a free port records the last request body and
 * headers and answers a fixed success reply. The base-URL system property points ApiServer at that
 * server and is cleared afterwards, so no later test inherits it.
 */
package com.norletia.base.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.norletia.base.BaseResponse;
import com.norletia.base.config.UserSettings;
import com.norletia.base.constants.UrlConstants;
import com.norletia.base.domain.api.ApiServer;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.LocaleUtil;
import com.norletia.common.api.ApiManager;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletia.common.util.util.Utils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    private HttpServer server;
    private String body;
    private Headers headers;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            headers = exchange.getRequestHeaders();
            // A fixed success reply, so response.body().code can be checked as "0".
            byte[] reply = "{\"code\":\"0\",\"msg\":\"ok\",\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(ApiServer.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
        server.stop(0);
    }

    @Test
    public void everyRequestCarriesTheCommonParamsAndTheirSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.init(app);
        Utils.init(app);
        LocaleUtil.setLocale("en");
        UserSettings.getUserPreferences().setDeviceId("device-1");
        UserSettings.getUserPreferences().setToken("token-1");
        // The static deviceId and sign are cleared, so the values sent come from the preferences
        // just set, as the deviceId and sign checks below expect.
        ApiServer.deviceId = null;
        ApiServer.sign = null;
        ApiServer.init(app, UrlConstants.OWL_URL);

        // execute runs the call synchronously, so body and headers are filled in when it returns.
        Response<BaseResponse> response = ApiManager.getInstance().create(WebApiService.class)
                .setMyWatermark("hello").execute();

        assertEquals("0", response.body().code);
        Map<String, String> form = parseForm(body);
        assertEquals("hello", form.get("myWatermark"));
        assertEquals(ApiServer.APP_VERSION, form.get("version"));
        assertEquals("1", form.get("deviceType"));
        assertEquals("1", form.get("appType"));
        assertEquals("11", form.get("source"));
        assertEquals("token-1", form.get("token"));
        assertEquals("en", form.get("locale"));
        assertEquals("device-1", form.get("deviceId"));
        // The sign is the upper-case MD5 hex of the device id followed by SIGN_SALT.
        assertEquals(md5Upper("device-1" + ApiServer.SIGN_SALT), form.get("sign"));
        assertFalse(form.get("appVersion") == null);
        assertEquals(app.getPackageName(), headers.getFirst("pkgName"));
    }

    private static Map<String, String> parseForm(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            // A limit of 2 keeps any '=' inside a value; a pair with no '=' maps to an empty
            // string.
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static String md5Upper(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive, and %032X pads it to 32
        // upper-case hex digits. A digest whose first byte is zero therefore keeps its leading
        // zeros.
        return String.format("%032X", new BigInteger(1, digest));
    }
}
