/*
 * Serves as the HttpManager for the update library. Version checks ignore the given URL and
 * parameters and call the app's version API through Retrofit. Downloads go through DownloadUtil,
 * with every callback posted to the main thread via AppVersionUpdate's handler. Before
 * downloading, it looks up a file path stored under the URL in the APP_UPDATE KeyValueStore and
 * reuses that file if it still exists.
 */
package com.zc.core.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norletia.base.domain.api.WebApiService;
import com.norletia.common.api.ApiManager;
import com.norletia.base.util.AppUtil;
import com.vector.update.HttpManager;

import java.io.File;
import java.util.Map;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.AppInfoUtils;
import org.norletia.common.util.util.KeyValueStore;

import retrofit2.Call;
import retrofit2.Response;

public class OkUpdateHttpUtil implements HttpManager {

    private static final String TAG = "OkUpdateHttpUtil";
    /**
     * Name of the KeyValueStore that maps download URLs to saved file paths.
     */
    public static final String APP_UPDATE = "APP_UPDATE";

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpManager.Callback callBack) {
        // url and params are not used; GET and POST both perform the same channel-keyed version
        // request.
        requestVersionUrl(callBack);
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpManager.Callback callBack) {
        requestVersionUrl(callBack);
    }

    /**
     * 获取最新版本信息
     *
     * @param callBack
     */
    private void requestFirVersionUrl(final HttpManager.Callback callBack) {
        ApiManager.getInstance().create(WebApiService.class)
                .getLatestApp(AppInfoUtils.getAppId(), "YOUR_FIR_API_TOKEN", "android")
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (callBack != null) {
                            callBack.onResponse(response.body());
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * 获取最新版本信息
     *
     * @param callBack
     */
    public void requestVersionUrl(final @NonNull HttpManager.Callback callBack) {
        ApiManager.getInstance().create(WebApiService.class)
                .getAppVersion(AppUtil.getChannelName())
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (callBack != null) {
                            // For a non-2xx status Retrofit's body() is null, and that null is
                            // passed on as the response.
                            callBack.onResponse(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (callBack != null) {
                            callBack.onError(t.getMessage());
                        }
                    }
                });
    }

    /**
     * 文件下载,回调到callBack,文件缓存到saveDir目录下
     *
     * @param url      文件下载地址
     * @param saveDir  下载存放文件的目录
     * @param fileName 文件全名{包括后缀}
     * @param callback 下载监听
     */
    @Override
    public void download(@NonNull String url, @NonNull String saveDir, @NonNull String fileName, @NonNull HttpManager.FileCallback callback) {
        // A cache hit needs a non-null callback and a non-empty stored path that still exists on
        // disk. It calls onResponse at once and skips both onBefore and the download.
        String cachedPath = KeyValueStore.getInstance(APP_UPDATE).getString(url); //避免重复下载
        if (!TextUtils.isEmpty(cachedPath) && callback != null) {
            File file = new File(cachedPath);
            if (file.exists()) {
                callback.onResponse(file);
                return;
            }
        }

        if (callback != null) {
            callback.onBefore();
        }
        // DownloadUtil reports on an OkHttp worker thread, so each listener method posts to the UI
        // handler before touching callback.
        DownloadUtil.get()
                .download(url, saveDir, fileName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        Logger.debug(TAG, new Object[]{"onDownloadSuccess: ", file.getAbsolutePath()});
                        AppVersionUpdate.get()
                                .getUiHandler()
                                .post(() -> {//切换到主线程
                                    if (callback != null) {
                                        callback.onResponse(file);
                                    }
                                });
                    }

                    @Override
                    public void onDownloading(int progress, int max) {
                        AppVersionUpdate.get()
                                .getUiHandler()
                                .post(() -> {
                                    if (callback != null) {
                                        Logger.debug(TAG, new Object[]{"onDownloading: ",progress});
                                        callback.onProgress(progress, max);
                                    }
                                });
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        AppVersionUpdate.get()
                                .getUiHandler()
                                .post(() -> {
                                    if (callback != null) {
                                        callback.onError(e.getMessage());
                                    }
                                });
                    }
                });
    }
}
