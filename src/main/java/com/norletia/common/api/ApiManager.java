/*
 * Builds one shared OkHttpClient and hands out Retrofit service proxies bound to it. init must run
 * before getInstance returns anything; services are registered with addService and created once,
 * on the first getService, then cached. Each request passes, in order, a host rewrite for
 * redirectBase, logging, a hook that lets an InterceptListener answer in place of the network, and
 * a step that merges the listener's extra body params and headers and sets User-Agent. Cookies
 * persist through a cookie jar backed by shared preferences.
 */
package com.norletia.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.common.api.cache.SetCookieCache;
import com.norletia.common.api.converter.ResponseConverterFactory;
import com.norletia.common.api.cookie.PersistentCookieJar;
import com.norletia.common.api.cookie.SharedPrefsCookiePersistor;
import com.norletia.common.api.event.HttpEventListener;
import com.norletia.common.api.utils.SystemUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Api manager
 * 1. 添加接口
 * 2. 创建接口
 */

public class ApiManager {

    /**
     * Maps a service interface to the Retrofit that creates it; filled by addService and read only
     * when the proxy cache misses.
     */
    private HashMap<Class, Retrofit> SERVICE_RETROFIT_BIND = new HashMap<Class, Retrofit>();
    /**
     * Created proxies; once a class is here, a later addService for it no longer changes what
     * getService returns.
     */
    private ConcurrentHashMap<Class, Object> mCachedApis = new ConcurrentHashMap<>();

    /**
     * Null until init, and replaced by each init call.
     */
    private static ApiManager instance;

    private OkHttpClient client;

    /**
     * For local runs and tests: when set, every request goes to this scheme, host and port,
     * whatever host its URL names.
     */
    private HttpUrl redirectBase;

    private InterceptListener mInterceptListener;
    private ResponseHeaderInterceptor mHeadInterceptor = new ResponseHeaderInterceptor();

    /**
     * Lets the listener supply a response: a non-null one is returned as it is, so the later
     * interceptors and the network call are skipped.
     */
    class ResponseHeaderInterceptor implements Interceptor {

        public ResponseHeaderInterceptor() {

        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response resp = mInterceptListener != null ? mInterceptListener.interceptResp(chain) : null;
            if (mInterceptListener != null && resp != null) {
                return resp;
            }
            Request request = chain.request();

            // Otherwise the real response is returned through a fresh builder with its content
            // unchanged.
            return chain.proceed(request).newBuilder().build();
        }
    }

    /**
     * Installed only for release builds; unless the env flavor is local, each connection goes
     * direct, past any system proxy.
     */
    ProxySelector proxySelector = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            if (BuildConfig.FLAVOR_env.equals("local")) {
                return Collections.EMPTY_LIST;
            }
            return Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    };

    /**
     * Only requests that have a body get the listener's params, the User-Agent and the extra
     * headers; requests without a body, such as plain GETs, pass unchanged.
     */
    Interceptor mCommonInfoInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Params for this request's host are merged into the body first, and the rebuilt
            // request is used for every later step.
            Request req = interceptFormBody(request, mInterceptListener != null ? mInterceptListener.getInterceptBody(request.url()
                    .host()) : null);
            if (req.body() != null) {
                Request.Builder builder = req.newBuilder();
                // Removing first leaves a single User-Agent even when one was already set.
                builder.removeHeader("User-Agent").addHeader("User-Agent", getUserAgent());
                if (mInterceptListener != null) {
                    ConcurrentHashMap<String, String> head = mInterceptListener.getInterceptHead(request.url()
                            .host());
                    for (Map.Entry<String, String> entry : head.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                // Length of the rebuilt body, which can differ from the original once params are
                // merged.
                builder.addHeader("Content-Length", "" + req.body().contentLength());
                req = builder.build();
            }
            return chain.proceed(req);
        }
    };

    Authenticator mAuthenticator = (route, response) -> {
        String newAccessToken = "newAccessToken";
        return response.request().newBuilder()
                .addHeader("Authorization", newAccessToken)
                .build();
    };

    public ApiManager(Context context, HttpLoggingInterceptor.Level loggingLevel) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(loggingLevel);

        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context.getApplicationContext
                ()));

        // Application interceptors run in the order added: the rewrite comes first so every later
        // step sees the final host, and logging sits before the header and body steps, so it
        // records the request as it was before those changes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(cookieJar)
                .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true)
                .eventListenerFactory(HttpEventListener.FACTORY)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(55, TimeUnit.SECONDS)
                .addInterceptor(mHeadInterceptor)
                .addInterceptor(mCommonInfoInterceptor)
                .authenticator(mAuthenticator);

        if (BuildConfig.BUILD_TYPE.equals("release")) {
            builder.proxySelector(proxySelector);
        }

        client = builder.build();
    }

    public static void init(Context context) {
        // Full body logging only in debug builds.
        instance = new ApiManager(context, BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    /**
     * Returns null when init has not been called.
     */
    public static ApiManager getInstance() {
        return instance;
    }

    public void setRedirectBase(HttpUrl base) {
        redirectBase = base;
    }

    private Request redirect(Request request) {
        if (redirectBase == null) {
            return request;
        }
        // Swaps only scheme, host and port; path, query and fragment stay, so each path reaches
        // the redirect host unchanged.
        return request.newBuilder().url(request.url().newBuilder().scheme(redirectBase.scheme())
                .host(redirectBase.host()).port(redirectBase.port()).build()).build();
    }

    private String userAgent = null;

    /**
     * Both map hooks receive request.url().host(), a host name, not the full URL.
     */
    public interface InterceptListener {

        Response interceptResp(Interceptor.Chain chain);

        ConcurrentHashMap<String, String> getInterceptHead(String url);

        ConcurrentHashMap<String, String> getInterceptBody(String url);
    }

    public void setInterceptListener(InterceptListener listener) {
        // Read on every request by both interceptors, so a change applies to calls made
        // afterwards.
        mInterceptListener = listener;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public <T> void addService(final Class<T> service, String host, CallAdapter.Factory... factory) {
        // Retrofit asks converter factories in the order added, so the string converter gets the
        // first chance at each type, then ResponseConverterFactory.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(host).addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create()).client(client);
        // A call with no factories passes an empty array and adds none.
        if (factory != null) {
            for (CallAdapter.Factory item : factory) {
                builder.addCallAdapterFactory(item);
            }
        }

        Retrofit retrofit = builder.build();
        // Replaces an earlier Retrofit for the same class but does not touch a proxy already
        // cached.
        SERVICE_RETROFIT_BIND.put(service, retrofit);
    }

    public <T> void addService(final Class<T> service, Retrofit retrofit) {
        SERVICE_RETROFIT_BIND.put(service, retrofit);
    }

    public <T> T getService(final Class<T> service) {
        // Cache first, so each service class gets one proxy per ApiManager.
        T cached = (T) mCachedApis.get(service);
        if (cached != null) {
            return cached;
        }

        Retrofit retrofit = SERVICE_RETROFIT_BIND.get(service);
        if (retrofit != null) {
            T res = retrofit.create(service);
            mCachedApis.put(service, res);
            return res;
        }
        // Null for a class never registered with addService.
        return null;
    }

    public <T> T create(final Class<T> service) {
        return getService(service);
    }

    //Custom UA information
    private String getUserAgent() {
        // Built once and reused; brand Acme, model X1 and version 12 give "Android/AcmeX1/12",
        // brand and model joined with no separator.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        String sysModel = SystemUtil.getSystemModel();
        String sysVersion = SystemUtil.getSystemVersion();
        userAgent = "Android" + "/" + SystemUtil.getDeviceBrand() + sysModel + "/"
                + sysVersion;
        return userAgent;
    }

    /**
     * Returns a request whose body carries params merged into the existing content; each branch
     * that rebuilds the body calls post, so those requests go out as POST.
     */
    public static Request interceptFormBody(Request req, Map<String, String> params) throws IOException {
        if (req.body() instanceof FormBody) {
            FormBody oldFormBody = (FormBody) req.body();
            int paramSize = oldFormBody.size();
            FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
            if (paramSize > 0) {
                for (int i = 0; i < oldFormBody.size(); i++) {
                    // Original pairs are copied already encoded, while the new params go through
                    // add, which encodes them.
                    newFormBodyBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
            }
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            return req.newBuilder().post(newFormBodyBuilder.build()).build();
        } else if (req.body() instanceof MultipartBody) {
            MultipartBody oldMultipartBody = (MultipartBody) req.body();
            int paramSize = oldMultipartBody.size();
            // Existing parts are kept in order, and each param becomes a text/plain form-data part
            // with no filename.
            MultipartBody.Builder newMultipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            if (paramSize > 0) {
                for (int i = 0; i < oldMultipartBody.size(); i++) {
                    newMultipartBuilder.addPart(oldMultipartBody.part(i));
                }
            }
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    newMultipartBuilder.addFormDataPart(entry.getKey(), null, RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), entry
                            .getValue
                                    ()));
                }
            }

            MultipartBody body = newMultipartBuilder.build();
            // The rebuilt body has a new boundary, so Content-Type is reset to match it. The body
            // is multipart/form-data whatever the original type was.
            return req.newBuilder().post(body).header("Content-Type", "multipart/form-data; boundary=" + body.boundary()).build();
        } else {
            if (req.body() != null) {
                if (req.method().equals("POST")) {
                    // A POST with content of its own (JSON, say) is sent as it is.
                    if (req.body().contentLength() != 0) {
                        // An unknown length, reported as -1, also ends here.
                        return req;
                    }
                    FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                    if (params != null && params.size() > 0) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    // An empty POST body becomes a form body of the params alone.
                    return req.newBuilder().post(newFormBodyBuilder.build()).header("Content-Type", "application/x-www-form-urlencoded").build();
                } else {
                    // Other methods: append the params to the existing body
                    StringBuilder paramsSb = new StringBuilder("");
                    // Each pair is prefixed with &, so a body "a=1" with param b = "x y" becomes
                    // "a=1&b=x+y"; URLEncoder turns the space into +.
                    if (params != null && params.size() > 0) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            paramsSb.append("&");
                            paramsSb.append(entry.getKey());
                            paramsSb.append("=");
                            paramsSb.append(URLEncoder.encode(entry.getValue()));
                        }
                        // 复制一份旧的body
                        BufferedSink buffer = new Buffer();
                        req.body().writeTo(buffer);
                        buffer.writeString(paramsSb.toString(), Charset.defaultCharset());
                        // copy param to new body
                        RequestBody newBody = RequestBody.create(req.body().contentType(), buffer.buffer().readUtf8());
                        // Sent as POST with the original content type.
                        return req.newBuilder().post(newBody).build();
                    }

                }
            }
            // Reached when there is no body, and for a non-POST body when params are null or
            // empty.
            return req;

        }
    }


}
