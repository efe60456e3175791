/*
 * Application base class that sets up process-wide libraries at startup. AppUtil is initialised in
 * every process. The singleton instance, utils, server base URL, ARouter, logging and toasts, the
 * X5 web engine, the lifecycle tracker and the storage provider are set up only in the process
 * whose name equals the package name. LeakCanary's analyzer process returns early and so skips
 * dialog setup, while every other process, including secondary ones, installs LeakCanary and the
 * dialog settings. Subclasses must supply registerComponents for Glide.
 */
package com.norletia.base;

import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.norletia.base.constants.UrlConstants;
import com.norletia.base.model.R;
import com.norletia.base.storage.CosProvider;
import com.norletia.base.storage.OSManager;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.FileDirUtils;
import com.norletia.camera.utils.AUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import org.norletia.common.util.util.Logger;
import org.norletia.common.util.util.ToastUtils;
import org.norletia.common.util.util.Utils;

public abstract class BaseApiApp extends MultiDexApplication {
    /**
     * Assigned only in the main process, so getInstance returns null in any other process and
     * before onCreate runs.
     */
    private static BaseApiApp instance;
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.init(this);
        if (isMainProcess()) {
            instance = this;
            Utils.init(instance);
            initServerUrl();
            // initARouter switches the Logger log switch off before ARouter.init, and initLogUtils
            // then adds file logging on top of that configuration.
            initARouter();
            initLogUtils();
            initQbSdk();
            registerActivityLifecycleCallbacks(EventTracker.tracker);
            OSManager.install(new CosProvider());
        }

        // In the analyzer process this return skips both the LeakCanary install and
        // initDialogSettings.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);

        initDialogSettings();
    }

    private void initDialogSettings() {
        // Dialog buttons use color resource c1, and the soft keyboard opens automatically when a
        // dialog with input is shown.
        TextInfo buttonTextInfo = new TextInfo();
        buttonTextInfo.setFontColor(ContextCompat.getColor(this, R.color.c1));
        DialogSettings.buttonTextInfo = buttonTextInfo;
        DialogSettings.autoShowInputKeyboard = true;
    }

    private void initQbSdk() {
        // Both callbacks are empty, so whether the X5 core loaded is not acted on here.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    /**
     * 阿里路由
     */
    public void initARouter() {
        Logger.getConfig().setLogSwitch(false);
        ARouter.init(this);
    }

    public void initLogUtils() {

        AUtils.init(this);
        // Log files go to the "logs" directory under the disk cache, with names prefixed by "log".
        Logger.getConfig().setLog2FileSwitch(true);
        Logger.getConfig().setFilePriority(5);
        Logger.getConfig().setDir(FileDirUtils.getDiskCacheDir(this, "logs"));
        Logger.getConfig().setFilePrefix("log");

        // Toasts get the f9 background and f1_a6 text colors and appear centered with no offset.
        ToastUtils.setBgColor(ContextCompat.getColor(this, R.color.f9));
        ToastUtils.setMsgColor(ContextCompat.getColor(this, R.color.f1_a6));
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
    }

    private void initServerUrl() {

        // Passes OWL_URL to ApiServer.init when the two strings match, and OWL_TEST_URL otherwise.
        if ("prd".equals("prd")) {
            com.norletia.base.domain.api.ApiServer.init(this, UrlConstants.OWL_URL);
        } else {
            com.norletia.base.domain.api.ApiServer.init(this, UrlConstants.OWL_TEST_URL);
        }
    }

    /**
     * Looks up this process's entry by pid in the running-process list and returns true only when
     * that entry's name equals the package name. If no entry matches, it returns false.
     */
    protected boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static BaseApiApp getInstance() {
        return instance;
    }

    public abstract void registerComponents(Context context, Glide glide, Registry glideBuilder);

}
