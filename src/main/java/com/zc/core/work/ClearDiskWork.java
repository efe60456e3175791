/*
 * Background worker that passes the app's internal files directory to clearDirectory and always
 * reports success. An exception from that call is only logged, so WorkManager does not retry the
 * job.
 */
package com.zc.core.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norletia.base.db.picture.Picture;

import java.io.File;
import java.util.ArrayList;

import org.norletia.common.util.util.Logger;

public class ClearDiskWork extends Worker {

    private static final String TAG = "ClearDiskWork";

    public ClearDiskWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            clearDirectory(getApplicationContext().getFilesDir());
        } catch (Exception e) {
            Logger.e(TAG, "ClearDiskWork error: ", e.getMessage());
        }
        // Success is returned even after a caught exception, so a failed run is not rescheduled.
        return Result.success();
    }

    public void clearDirectory(File dir) {
    }

    public static void clearPictures(Context context, ArrayList<Picture> delete) {
    }
}
