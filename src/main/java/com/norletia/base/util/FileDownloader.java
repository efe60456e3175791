/*
 * Downloads files over HTTP with one shared OkHttp client, either asynchronously with progress
 * callbacks or by blocking the caller. The asynchronous methods enqueue a call and copy the body
 * into a file in 2048-byte chunks on OkHttp's callback thread. They hand failure and success to a
 * DownloadListener2 through a Handler bound to the main looper. The synchronous ones use execute()
 * and return a flag or the file. Each method closes the response on its error-status path, and
 * extractFileName derives the saved name for the directory-based methods.
 */
package com.norletia.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.norletia.common.util.util.CloseUtils;
import org.norletia.common.util.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileDownloader {

    private static FileDownloader instance;
    private final OkHttpClient httpClient;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread rather than on
     * OkHttp's worker thread.
     */
    private Handler mainHandler;

    private FileDownloader() {
        mainHandler = new Handler(Looper.getMainLooper());
        httpClient = new OkHttpClient();
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * 下载文件到指定目录，文件名取自下载地址
     */
    public void downloadToDirectory(String url, String dirPath, final String fileName, final DownloadListener2 listener) {
        // The saved file is named by extractFileName(url) inside the directory from
        // resolveDownloadDir, which is resolved only after a successful status. An existing file
        // of that name is overwritten by the FileOutputStream.
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mainHandler.post(() -> listener.onDownloadFailed());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;

                        // A non-2xx status closes the response without touching the disk and
                        // reports failure on the main thread.
                        if (!response.isSuccessful()) {
                            response.close();
                            mainHandler.post(() -> listener.onDownloadFailed());
                            return;
                        }

                        final String downloadDir = resolveDownloadDir(dirPath);

                        // 下载后的文件
                        File targetFile = new File(downloadDir, extractFileName(url));

                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();

                            fos = new FileOutputStream(targetFile);

                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {

                                fos.write(buf, 0, len);

                                sum += len;
                                // For example, 512 of 2048 bytes gives 25. When the server sends
                                // no length, contentLength() is -1 and no progress is reported.
                                if (total > 0) {
                                    int progress = (int) (sum * 1.0f / total * 100);
                                    // 进度在下载线程中回调
                                    listener.onDownloading(progress);
                                }
                            }

                            fos.flush();

                            // Closing here, before success is posted, means the file is complete
                            // on disk when the listener receives it. The finally block repeats the
                            // closes so that failure paths also release both streams.
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }

                            mainHandler.post(() -> listener.onDownloadSuccess(targetFile));
                        } catch (Exception e) {
                            mainHandler.post(() -> listener.onDownloadFailed());
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        }

                    }
                });
    }

    /**
     * 同步下载文件
     *
     * @throws IOException
     */
    public boolean downloadFileSync(String downloadUrl, File file) throws IOException {
        // Blocks the calling thread. A network failure throws IOException from execute(), and a
        // non-2xx status returns false. An exception while writing propagates after the finally
        // block closes the sink and the response, which also releases the body stream.
        Request request = new Request.Builder().url(downloadUrl).build();
        Call call = httpClient.newCall(request);
        Response response = call.execute();

        Source source = null;
        BufferedSink bufferedSink = null;

        boolean downloadSuccess = false;
        if (response.isSuccessful()) {
            try {
                source = Okio.source(response.body().byteStream());
                bufferedSink = Okio.buffer(Okio.sink(file));

                bufferedSink.writeAll(source);

                downloadSuccess = true;
            } finally {
                CloseUtils.closeAll(bufferedSink);
                response.close();
            }
        } else {
            response.close();
        }

        return downloadSuccess;
    }

    /**
     * Same flow as downloadToDirectory, but it writes to the given file and posts each progress
     * value to the main thread instead of calling the listener on the download thread.
     */
    public void downloadWithProgress(String url, File file, DownloadListener2 listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient
                .newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        //下载失败
                        mainHandler.post(() -> listener.onDownloadFailed());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        if (!response.isSuccessful()) {
                            response.close();
                            mainHandler.post(() -> listener.onDownloadFailed());
                            return;
                        }
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                if (total > 0) {
                                    // progress is a fresh local on each pass, so the lambda
                                    // captures that chunk's value. One message is posted per
                                    // chunk, and because the main looper runs posts in order,
                                    // every progress call comes before onDownloadSuccess.
                                    int progress = (int) (sum * 1.0f / total * 100);
                                    //下载中
                                    mainHandler.post(() -> listener.onDownloading(progress));
                                }
                            }
                            fos.flush();
                            // 下载完成
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                            mainHandler.post(() -> listener.onDownloadSuccess(file));

                        } catch (Exception e) {
                            e.printStackTrace();
                            mainHandler.post(() -> listener.onDownloadFailed());
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                });
    }

    /**
     * 保存下载的资源到下载的目录
     *
     * @param downloadUrl urls
     * @param dir         保存的路径
     */
    public File saveToDirectory(String downloadUrl, File dir) throws IOException {
        // Blocks the calling thread. A failure in execute() propagates as IOException. A failure
        // while creating or writing the file is printed and returns null; an error status returns
        // null too.
        BufferedSink bufferedSink = null;
        File targetFile = null;

        Request.Builder reqBuilder = new Request.Builder().url(downloadUrl);
        Request req = reqBuilder.build();
        Response response = httpClient.newCall(req).execute();
        try {
            if (!response.isSuccessful()) {
                return null;
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Urls that share a last segment map to the same file, which a later call replaces.
            targetFile = new File(dir, extractFileName(downloadUrl));

            bufferedSink = Okio.buffer(Okio.sink(targetFile));
            bufferedSink.writeAll(response.body().source());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedSink != null) {
                CloseUtils.closeAll(bufferedSink);
            }
            // Runs on every path, including the early null return for an error status, so the
            // connection is released even when no file was written.
            response.close();
        }
        return targetFile;
    }

    private String resolveDownloadDir(String dirPath) throws IOException {
        return StorageUtil.getDir(AppUtil.getAppContext(), dirPath).getAbsolutePath();
    }

    @NonNull
    private String extractFileName(String downloadUrl) {
        // Takes everything after the last '/', including any query: .../photo.png?v=2 gives
        // photo.png?v=2. A url with no '/' is used whole, since lastIndexOf returns -1. A url
        // ending in '/' leaves an empty name, which is replaced by the current time in
        // milliseconds.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + "";
        }
        return fileName;
    }

    /**
     * onDownloadSuccess and onDownloadFailed always arrive on the main thread. onDownloading
     * arrives on OkHttp's thread from downloadToDirectory and on the main thread from
     * downloadWithProgress.
     */
    public interface DownloadListener2 {
        void onDownloadSuccess(File targetFile);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
