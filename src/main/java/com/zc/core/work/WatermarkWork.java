/*
 * Worker that sends the stored account name to the watermark endpoint in one synchronous call.
 */
package com.zc.core.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norletia.common.api.ApiManager;
import com.norletia.base.domain.api.WebApiService;
import com.norletia.base.util.AppSettings;
import com.norletia.base.util.Logger;

public class WatermarkWork extends Worker {
    private static final String TAG = "WatermarkWork";
    public WatermarkWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String accountName = AppSettings.getAccountName();
        try {
            // The response is not inspected, so any HTTP status, including an error status, yields
            // success. Only a thrown exception, such as a network failure, leads to failure, and
            // that failure is not retried.
            ApiManager.getInstance().create(WebApiService.class).setMyWatermark(accountName).execute();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return Result.failure();
        }
        return Result.success();
    }
}
