/*
 * Worker that uploads every file in the disk cache's logs directory through OSManager, one at a
 * time. The first failed upload ends the run with retry. Nothing records which files already went
 * up or removes them, so the next attempt uploads all the files again.
 */
package com.zc.core.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norletia.base.storage.OSManager;
import com.norletia.base.util.FileDirUtils;

import java.io.File;

import org.norletia.common.util.util.Logger;

public class LogWork extends Worker {
    private static final String TAG = "LogWork";
    public LogWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        File dir = FileDirUtils.getDiskCacheDir(getApplicationContext(), "logs");
        Logger.d(TAG, "doWork: ", dir.getAbsolutePath());
        for (File file : dir.listFiles()) {
            Logger.d(TAG, "doWork: ", file.getName());
            try {
                Logger.d(TAG, "doWork: ", OSManager.getInstance().uploadSyncByUuid(file.getAbsolutePath()));
            } catch (Exception e) {
                Logger.d(TAG, "doWork: ", e);
                // Files after the failing one are skipped for this attempt.
                return Result.retry();
            }
        }
        return Result.success();
    }
}
