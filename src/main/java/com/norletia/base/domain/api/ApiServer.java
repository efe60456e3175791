/*
 * Configures the shared HTTP layer and the data it adds to each request. init chooses the base
 * domain, with the norletia.api.url system property overriding the argument. It then fills the
 * static header map, starts ApiManager, attaches interceptListener and registers six Retrofit
 * service interfaces on that one domain with an RxJava2 call adapter. For each request the
 * listener returns the shared body-parameter and header maps, and it inspects successful
 * responses, posting an ErrorEvent on EventBus when the body carries a remote-dialog code. The
 * static maps, sign and deviceId are shared by all requests and are refilled or reused rather than
 * built per request.
 */
package com.norletia.base.domain.api;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.base.AppApiService;
import com.norletia.base.BaseApiService;
import com.norletia.base.BaseResponse;
import com.norletia.base.ErrorCodeUtil;
import com.norletia.base.OcrApi;
import com.norletia.base.config.UserSettings;
import com.norletia.base.domain.event.api.ErrorEvent;
import com.norletia.base.resp.RemoteDialogResp;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.LocaleUtil;
import com.norletia.base.util.Logger;
import com.norletia.common.api.ApiManager;
import com.norletia.common.api.exception.ResultException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

import org.norletia.common.util.util.AppInfoUtils;
import org.norletia.common.util.util.HashUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiServer {

    private static final String TAG = "ApiServer";
    public static final String APP_VERSION = "v1.8.1";
    /**
     * One map instance is returned to every caller and rewritten on each getInterceptBody call, so
     * keys set earlier persist unless they are overwritten or, like token, removed.
     */
    static ConcurrentHashMap<String, String> bodyParams = new ConcurrentHashMap<>();
    static ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
    /**
     * Cached once it is non-empty: getInterceptBody derives it from deviceId and never recomputes
     * it, so it stays tied to the first device id it saw unless other code resets this field.
     */
    public static String sign = null;
    public static String deviceId = null;
    public static String baseUrl;

    /**
     * Appended to the device id before hashing to form sign.
     */
    public static final String SIGN_SALT = "YOUR_SIGN_KEY";

    /**
     * Run and test setting: -Dnorletia.api.url=http://127.0.0.1:8080/ sends every call made
     * through ApiManager (the absolute fir.im one too) to that scheme, host and port instead of
     * the domain init is given.
     */
    public static final String BASE_URL_PROPERTY = "norletia.api.url";

    static ApiManager.InterceptListener interceptListener = new ApiManager.InterceptListener() {

        Gson gson = new Gson();

        @Override
        public ConcurrentHashMap<String, String> getInterceptBody(String url) {
            // The token is read on every request, so a login or logout takes effect on the next
            // call; an empty token removes the key rather than sending an empty value.
            String accessToken = UserSettings.getUserPreferences().getToken();
            bodyParams.put("version", APP_VERSION);
            bodyParams.put("deviceType", "1");
            bodyParams.put("appVersion", AppInfoUtils.getVersionName());
            bodyParams.put("appType", "1");
            bodyParams.put("source", String.valueOf(11));
            if (!TextUtils.isEmpty(accessToken)) {
                bodyParams.put("token", accessToken);
            } else {
                bodyParams.remove("token");
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UserSettings.getDeviceId();
            }
            // request signature derived from the device id, computed once
            if (TextUtils.isEmpty(sign)) {
                sign = HashUtils.hash(deviceId + SIGN_SALT).toUpperCase();
            }
            // The locale is refreshed on every request, unlike sign and deviceId.
            bodyParams.put("locale", LocaleUtil.getCurrentLocale());
            bodyParams.put("sign", sign);
            bodyParams.put("deviceId", deviceId);
            return bodyParams;
        }


        @Override
        public ConcurrentHashMap<String, String> getInterceptHead(String url) {
            // The first request fills the map if it is still empty. After that only the idfa
            // header is retried, because putIdfaHeader skips it while no idfa is stored.
            if (headers.size() == 0) {

                initHeaders();
            } else {
                if (!headers.containsKey("idfa") || headers.get("idfa") == null) {
                    putIdfaHeader();
                }
            }
            return headers;
        }

        @Override
        public Response interceptResp(Interceptor.Chain chain) {
            Request request = chain.request();
            Response response = null;

            try {
                // Any exception from proceed or from the parsing below is caught and logged. If
                // proceed itself throws, the method returns null.
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    // Only 2xx responses are parsed. The body read here is a copy, so the caller
                    // still receives an unread body.
                    String json = readBody(response);
                    BaseResponse resultResponse = gson.fromJson(json, BaseResponse.class);
                    // Only codes that ErrorCodeUtil treats as remote-dialog codes lead to an
                    // event; any other code passes through untouched.
                    if (resultResponse != null && ErrorCodeUtil.isRemoteDialogCode(resultResponse.code)) {
                        RemoteDialogResp remoteDialogResp = gson.fromJson(json, RemoteDialogResp.class);
                        // A body without data throws here; the generic catch logs it and no event
                        // is posted.
                        remoteDialogResp.data.getType();
                        String urlInfo = request.toString();
                        ResultException e = new ResultException(resultResponse.code, resultResponse.msg, resultResponse, json);
                        // The response is still returned as normal; the event carries the
                        // exception and the request description to subscribers.
                        EventBus.getDefault().post(new ErrorEvent(e, urlInfo));
                    }
                } else {
                    org.norletia.common.util.util.Logger.error(TAG, new Object[]{request.url() + "\t  " + response.code()});
                }
            } catch (JsonSyntaxException e) {
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            return response;
        }

        private String readBody(Response response) throws IOException {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // request(Long.MAX_VALUE) loads the whole body into the source buffer, and clone()
            // reads from a copy, which leaves the buffered bytes in place for the caller.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset utf8 = Util.UTF_8;

            MediaType contentType = responseBody.contentType();
            // Uses the charset from Content-Type when one is given; a missing Content-Type, or one
            // without a charset, falls back to UTF-8.
            Charset charset = contentType != null ? contentType.charset(Util.UTF_8) : utf8;
            String bodyString = buffer.clone().readString(charset);
            return bodyString;
        }
    };

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Headers are filled before the client starts, and the listener is attached before the
     * services are registered. All services use the same domain.
     */
    public static void init(Context context, String doMain) {

        // A set system property wins over the domain passed in, for example pointing all services
        // at a local server during runs and tests.
        doMain = System.getProperty(BASE_URL_PROPERTY, doMain);
        baseUrl = doMain;
        putCommonHeaders();
        ApiManager.init(context);
        // The redirect base is installed only when the property is set, so without it requests go
        // to the given domain.
        if (System.getProperty(BASE_URL_PROPERTY) != null) {
            ApiManager.getInstance().setRedirectBase(HttpUrl.parse(doMain));
        }
        org.norletia.common.util.util.Logger.info(TAG, new Object[]{"init: doMain ", doMain});


        ApiManager.getInstance().setInterceptListener(interceptListener);
        ApiManager.getInstance().addService(WebApiService.class, doMain, RxJava2CallAdapterFactory.create());
        ApiManager.getInstance().addService(CommonApiService.class, doMain, RxJava2CallAdapterFactory.create());
        ApiManager.getInstance().addService(AppApiService.class, doMain, RxJava2CallAdapterFactory.create());
        ApiManager.getInstance().addService(OcrApi.class, doMain, RxJava2CallAdapterFactory.create());
        ApiManager.getInstance().addService(ExportApi.class, doMain, RxJava2CallAdapterFactory.create());
        ApiManager.getInstance().addService(BaseApiService.class, doMain, RxJava2CallAdapterFactory.create());
    }

    private static void putCommonHeaders() {
        // The header version is the installed app's version name, while the body version field
        // carries the fixed APP_VERSION constant, so the two can differ.
        headers.put("version", AppInfoUtils.getVersionName());
        headers.put("deviceType", "1");
        headers.put("appVersion", AppInfoUtils.getVersionName());
        headers.put("appType", "1");
        headers.put("source", String.valueOf(11));
        // idfa is added only when it is non-empty; getInterceptHead retries it on later requests.
        putIdfaHeader();
        headers.put("channel", AppUtil.getChannelName());
        headers.put("pkgName", AppInfoUtils.getPackageName());
    }

    private static void putIdfaHeader() {
        String idfa = UserSettings.getUserPreferences().getIdfa();
        if (!TextUtils.isEmpty(idfa)) {
            headers.put("idfa", idfa);
        }
    }

    /**
     * Called from getInterceptHead when the header map is still empty, for example when a request
     * comes before init has filled it.
     */
    static void initHeaders() {
        putCommonHeaders();
    }

}
