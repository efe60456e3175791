package com.zc.core.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.domain.api.RetrofitClient;
import com.norletia.base.util.AppUtil;
import com.vector.update.a_2;

import java.io.File;
import java.util.Map;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.AppInfoUtil;
import org.norletia.common.util.util.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OkUpdateHttpUtil implements a_2 {

    private static final String TAG = "OkUpdateHttpUtil";
    public static final String APP_UPDATE = "APP_UPDATE";

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull a_2.a callBack) {
        requestVersionUrl(callBack);
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull a_2.a callBack) {
        requestVersionUrl(callBack);
    }

    /**
     * 获取最新版本信息
     *
     * @param callBack
     */
    private void requestFirVersionUrl(final a_2.a callBack) {
        RetrofitClient.getInstance().create(WebApiService.class)
                .getFirLatestVersion(AppInfoUtil.getAppId(), "YOUR_FIR_API_TOKEN", "android")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (callBack != null) {
                            callBack.a(response.body());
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
    public void requestVersionUrl(final @NonNull a_2.a callBack) {
        RetrofitClient.getInstance().create(WebApiService.class)
                .getLatestVersion(AppUtil.getChannelName())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (callBack != null) {
                            callBack.a(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (callBack != null) {
                            callBack.b(t.getMessage());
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
    public void download(@NonNull String url, @NonNull String saveDir, @NonNull String fileName, @NonNull a_2.b callback) {
        String cachedPath = PreferenceStore.getInstance(APP_UPDATE).getString(url); //避免重复下载
        if (!TextUtils.isEmpty(cachedPath) && callback != null) {
            File file = new File(cachedPath);
            if (file.exists()) {
                callback.a(file);
                return;
            }
        }

        if (callback != null) {
            callback.a();
        }
        DownloadUtil.get()
                .download(url, saveDir, fileName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        Logger.debug(TAG, new Object[]{"onDownloadSuccess: ", file.getAbsolutePath()});
                        AppVersionUpdate.get()
                                .getUiHandler()
                                .post(() -> {//切换到主线程
                                    if (callback != null) {
                                        callback.a(file);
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
                                        callback.a(progress, max);
                                    }
                                });
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        AppVersionUpdate.get()
                                .getUiHandler()
                                .post(() -> {
                                    if (callback != null) {
                                        callback.a(e.getMessage());
                                    }
                                });
                    }
                });
    }
}
