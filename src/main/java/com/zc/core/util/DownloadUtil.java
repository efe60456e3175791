/*
 * Downloads a URL to a file under external storage with OkHttp, streaming the body in 2 KB chunks
 * and reporting percentage progress, success or failure to an OnDownloadListener. download
 * enqueues the request, so listener calls arrive on an OkHttp worker thread rather than the
 * caller's thread. One OkHttpClient is shared by all downloads through the lazily created get()
 * instance.
 */
package com.zc.core.util;

import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, String name, final OnDownloadListener listener) {
        // The file name comes from the name argument, not from the URL. An existing file with that
        // name is overwritten, because FileOutputStream truncates it.
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = isExistDir(saveDir);
                // A non-2xx status is turned into an IOException so that it reaches the catch and
                // onDownloadFailed just like a network error.
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength() is -1 when the server sends no length. The total > 0 check
                    // then suppresses progress calls, so the listener gets only success or
                    // failure.
                    long total = response.body().contentLength();
                    File file = new File(savePath, name);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Example: 512 of 2048 bytes gives 512 * 1.0f / 2048 * 100 = 25. The
                            // float step keeps integer division from truncating the fraction to 0
                            // before the multiply.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress, 100);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadFailed(e);
                } finally {
                    // Close failures are ignored, so closing cannot trigger a second listener call
                    // after success or failure was already reported.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * Resolves saveDir relative to Environment.getExternalStorageDirectory(), creating missing
     * directories, and returns the absolute path used as the download's parent.
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    @NonNull
    private String getNameFromUrl(String url) {
        // Returns the text after the last '/', e.g. "a/b/app.apk" gives "app.apk". A URL with no
        // '/' is returned whole, since lastIndexOf gives -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Callbacks run on OkHttp's background thread. As called by download, max is always 100 and
     * progress is a 0 to 100 percentage.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress, int max);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
