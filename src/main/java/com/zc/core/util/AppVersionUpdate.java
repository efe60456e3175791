/*
 * Runs an in-app update check. checkUpdate configures UpdateAppManager with OkUpdateHttpUtil as
 * its HTTP layer, and the UpdateCallback turns the returned JSON into an UpdateAppBean, deciding
 * whether to update by comparing version codes and flavor. The singleton also owns a main-looper
 * Handler that OkUpdateHttpUtil uses to deliver download callbacks on the UI thread. Showing a
 * progress bar around the request and the "already latest" toast are both optional through the
 * arguments.
 */
package com.zc.core.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norletia.base.resp.version.IVersion;
import com.norletia.base.resp.version.UpdateAppResp;
import com.vector.update.UpdateAppBean;
import com.vector.update.UpdateAppManager;
import com.vector.update.UpdateCallback;
import com.zc.core.R;
import com.zc.core.ProgressBarHost;

import org.norletia.common.util.util.ToastUtils;
import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.AppInfoUtils;

public class AppVersionUpdate {

    private static final String TAG = "AppVersionUpdate";
    /**
     * Bound to the main looper, so callbacks posted from OkHttp's background threads run on the UI
     * thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the instance is created when AppVersionUpdateHolder is first initialized,
     * which the JVM does once and thread-safely on the first get().
     */
    public static AppVersionUpdate get() {
        return AppVersionUpdateHolder.instance;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    private AppVersionUpdate() {
    }

    public void checkUpdate(Activity context) {
        checkUpdate(context, null, false);
    }

    /**
     * isForce defaults to true here, so both shorter overloads run a forced check.
     */
    public void checkUpdate(Activity context, ProgressBarHost iProgressBar, boolean isShowToast) {
        checkUpdate(context, iProgressBar, isShowToast, true);
    }

    public void checkUpdate(Activity context, ProgressBarHost iProgressBar, boolean isShowToast, boolean isForce) {
        UpdateAppManager.Builder onUpdateBuilder = new UpdateAppManager.Builder()
                .setActivity(context)
                .setHttpManager(new OkUpdateHttpUtil())
                .handleException(error -> error.printStackTrace()).b(false);
        // o() is called only for a forced check, isForce is also passed to a(), and b(false) is
        // applied on every check.
        if (isForce) {
            onUpdateBuilder.o();
        }
        onUpdateBuilder.a(isForce);
        UpdateAppManager update = onUpdateBuilder.build();
        update.checkNewApp(new UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String json) {
                IVersion versionResp = getUpdateAppResp(json);
                UpdateAppBean updateApp = new UpdateAppBean();
                // setUpdate takes the "Yes" or "No" string from checkVersion rather than a
                // boolean. The other fields are copied straight from the parsed response.
                updateApp.setUpdate(checkVersion(versionResp.getVersion(), versionResp.getVersionCode(), versionResp.getFlavor()))
                        .setNewVersion(versionResp.getVersion())
                        .setApkFileUrl(versionResp.getDownLoadUrl())
                        .setUpdateLog(versionResp.getUpdateLog())
                        .setTargetSize(versionResp.getApkFileSize())
                        .setConstraint(versionResp.isConstraint()); //强制更新

                return updateApp;
            }

            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                updateAppManager.showDialogFragment();
            }

            @Override
            public void onBefore() {
                if (iProgressBar != null) {
                    iProgressBar.showProgressBar();
                }
            }

            @Override
            public void onAfter() {
                if (iProgressBar != null) {
                    iProgressBar.hideProgressBar();
                }
            }

            @Override
            public void noNewApp(String error) {
                // With isShowToast false, the no-update case is silent, as in the one-argument
                // overload.
                if (isShowToast) {
                    ToastUtils.show(R.string.is_new_app);
                }
            }
        });
    }

    private IVersion getUpdateAppResp(String json) {

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The JSON is parsed as the concrete UpdateAppResp and returned through its IVersion
        // interface. Malformed JSON makes Gson throw a JsonSyntaxException inside parseJson.
        IVersion updateAppResp = gson.fromJson(json, UpdateAppResp.class);
        Logger.debug(TAG, new Object[]{"getUpdateAppResp: ",updateAppResp});
        return updateAppResp;
    }

    /**
     * Only a strictly higher server code counts as newer. Example: server versionCode 12, local 11
     * and flavor empty or "scanner" gives "Yes". An equal code of 11, or any other flavor, gives
     * "No".
     */
    private String checkVersion(String netVersion, int versionCode, String flavor) {
        int localVersionCode = AppInfoUtils.getVersionCode();
        //服务器比现在的大 更新, 否则不更新
        boolean isNewer = versionCode > localVersionCode;

        boolean flavorMatches = TextUtils.isEmpty(flavor) || TextUtils.equals(flavor, "scanner");

        boolean result = isNewer && flavorMatches;
        return result ? "Yes" : "No";
    }

    static class AppVersionUpdateHolder {
        static final AppVersionUpdate instance = new AppVersionUpdate();
    }
}
