/*
 * Worker that submits user feedback: it reads a JSON FeedBackData from its input, compresses and
 * uploads each attached image, and swaps each image entry for its upload key. It then posts the
 * contact, content and key list. Both steps for each image are memoised in KeyValueStore (image
 * URI to compressed path, compressed path to key), so a retried run skips work done earlier.
 * Upload errors ask for a retry; other errors and a rejected submission end in failure.
 */
package com.zc.core.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norletia.base.BaseApiService;
import com.norletia.common.api.ApiManager;
import com.norletia.base.model.FeedBackData;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.FileDirUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.norletia.common.util.util.KeyValueStore;

import top.zibin.luban.Luban;

public class FeedBackWork extends Worker {

    public static final String DATA = "DATA";

    public FeedBackWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public Gson gson = new Gson();

    @NonNull
    @Override
    public Result doWork() {
        String dataJson = getInputData().getString(DATA);
        if (TextUtils.isEmpty(dataJson)) {
            // Missing or empty input cannot become valid on a retry, so the job fails at once.
            return Result.failure();
        }
        FeedBackData feedBackData = gson.fromJson(dataJson, FeedBackData.class);
        List<String> imgs = feedBackData.getImgs();
        String imagesReal = null;
        try {
            if (imgs != null) {
                for (int i = 0; i < imgs.size(); i++) {
                    String uri = imgs.get(i);
                    // cached compressed file for this image, if any
                    String localFile = KeyValueStore.getInstance().get(uri);
                    if (TextUtils.isEmpty(localFile)) {
                        List<File> files = Luban.with(AppUtil.getAppContext())
                                .setTargetDir(FileDirUtils.getFilesSubDir(AppUtil.getAppContext(), "img").getAbsolutePath())
                                .ignoreBy(100)
                                .load(uri)
                                .get();
                        // An empty result list throws here, and the outer catch turns that into
                        // failure.
                        localFile = files.get(0).getAbsolutePath();
                        KeyValueStore.getInstance().put(uri, localFile);
                    }
                    // cached upload key for the compressed file, if any
                    String fileKey = KeyValueStore.getInstance().get(localFile);
                    if (TextUtils.isEmpty(fileKey)) {
                        try {
                            fileKey = OSManager.getInstance().uploadSync(localFile);
                            KeyValueStore.getInstance().put(localFile, fileKey);
                        } catch (Exception onSsException) {
                            // Keys stored for earlier images in this loop survive, so the retried
                            // run uploads only the remaining ones.
                            return Result.retry();
                        }
                    }
                    // Replacing the entry in place means the list serialized below holds upload
                    // keys, not local URIs.
                    imgs.set(i, fileKey);
                }
                // When imgs is null, imagesReal stays null and is submitted as null.
                imagesReal = gson.toJson(imgs);
            }
            if (!ApiManager.getInstance().create(BaseApiService.class)
                    .submitFeedback(feedBackData.getContactWay(),
                            feedBackData.getContent(),
                            imagesReal).execute()
                    .isSuccessful()) {
                return Result.failure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
        return Result.success();
    }
}
