/*
 * Static helpers that turn raw preference strings into typed settings and write them back. The
 * user store is AppPreferences and the feature store is UserConfigStore, each fetched from the app
 * context on every call. Flags map to "1"/"0" and counts to decimal strings. Most setters post an
 * EventBus event after writing, RefreshEvent for settings and ClearEvent for counts. Two locks
 * serialize reads and read-modify-writes of the two counters. refreshOcrTimes fetches both counts
 * from the server and stores them through the count setters.
 */
package com.norletia.base.config;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.norletia.base.BaseObserver;
import com.norletia.base.OcrApi;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.domain.event.Event;
import com.norletia.common.api.ApiManager;
import com.norletia.base.model.ProcessModeType;
import com.norletia.base.model.state.CropQuadResult;
import com.norletia.base.resp.RecognitionTimesResp;
import com.norletia.base.util.AppUtil;
import com.norletia.base.util.Logger;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.norletia.common.util.util.FileUtil;
import org.norletia.common.util.util.PhoneUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 用户个人的一般设置. 基于用户设置{@link AppPreferences}.
 *
 * @see AppPreferences
 */
public class UserSettings {

    /**
     * Held around reads and writes of the normal count, so two decrementNormalCount calls cannot
     * both read the same value; it only orders threads inside this process.
     */
    private static ReentrantLock normalCountLock = new ReentrantLock();

    /**
     * Guards the translate count used by getPuzzleCount, setTranslateCount and
     * decrementPuzzleCount; getTranslateCount takes neither lock.
     */
    private static ReentrantLock translateCountLock = new ReentrantLock();

    //用户设置
    public static AppPreferences getUserPreferences() {
        // AppUtil must already hold the application context before any method here runs.
        return AppPreferences.getInstance(AppUtil.getAppContext());
    }

    //功能设置
    public static UserConfigStore getFeaturePreferences() {
        return UserConfigStore.getInstance(AppUtil.getAppContext());
    }

    public static void setUnusedOtherValue(String key) {
    }

    public static void setUnusedValue(String key) {
    }

    public static final String COLOR_VALUE = "COLOR";

    public static ProcessModeType getProcessMode() {
        ProcessModeType processMode = getUserPreferences().getColorFilter();

        // A null stored filter, such as one the converter could not read, counts as NO_FILTER.
        return processMode == null ? ProcessModeType.NO_FILTER : processMode;
    }

    public static boolean isFeatureEnabled() {
        return isOcrEnabled();
    }

    public static boolean isOcrEnabled() {
        // Stored "1" gives true and "0" false; null, empty or non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(getUserPreferences().getIsPicAutoCrop()) == 1;
    }

    public static boolean isAutoCropEnabled() {
        String isAccuratePoly = getUserPreferences().getIsAccuratePoly();
        // Null or empty counts as off, and only the exact text "1" turns it on.
        return !TextUtils.isEmpty(isAccuratePoly)
                && isAccuratePoly.equals("1");
    }

    public static boolean isVip() {
        VipInfo vipInfo = getUserPreferences().getVipInfo();
        // No stored VIP record means not VIP.
        if (vipInfo == null) return false;

        return vipInfo.isVip;
    }

    public static boolean isCameraAutoCrop() {
        return TextUtils.equals(getUserPreferences().getIsCameraAutoCrop(), "1");

    }

    public static boolean isCustomWatermarkEnabled() {
        return TextUtils.equals(getUserPreferences().getIsCameraGridOn(), "1");

    }

    /**
     * Writes "1" or "0", then posts RefreshEvent so listeners re-read the settings.
     */
    public static void setPicAutoCrop(boolean isPicAutoCrop) {
        getUserPreferences().setIsPicAutoCrop(isPicAutoCrop ? "1" : "0");

        EventBus.getDefault().post(new Event.RefreshEvent());
    }

    public static void setCameraGridOn(boolean cameraGridOn) {
        // Unlike the other flag setters, this one posts no event.
        getUserPreferences().setIsCameraGridOn(cameraGridOn ? "1" : "0");
    }


    public static void setCameraAutoCrop(boolean isCameraAutoCrop) {
        getUserPreferences().setIsCameraAutoCrop(isCameraAutoCrop ? "1" : "0");

        EventBus.getDefault().post(new Event.RefreshEvent());
    }

    public static boolean isAutoShowFitColorPop() {
        return getFeaturePreferences().isAutoShowFitColorPop();
    }

    public static void setAutoShowFitColorPop(boolean autoShowFitColorPop) {
        getFeaturePreferences().setAutoShowFitColorPop(autoShowFitColorPop);

        EventBus.getDefault().post(new Event.RefreshEvent());
    }

    public static List<String> getLabels() {

        String labels = getUserPreferences().getLabels();

        List<String> labelList = null;

        if (!TextUtils.isEmpty(labels)) {
            // Stored as a JSON array of strings. When nothing is stored the result is null, not an
            // empty list, so callers must check for null.
            labelList = JSONObject.parseArray(labels, String.class);
        }

        return labelList;
    }

    public static void setLabels(List<String> labelList) {
        // The list is written as JSON text, the same form getLabels parses.
        getUserPreferences().setLabels(JSONObject.toJSONString(labelList));

        EventBus.getDefault().post(new Event.RefreshEvent());
    }

    public static String getDeviceId() {
        // Looks in three places in turn: the preferences, a file on external storage, and finally
        // a new id that is saved to both.
        String deviceId = getUserPreferences().getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {

            // Fall back to the id kept on external storage
            File root = new File(Environment.getExternalStorageDirectory(), "system");
            if (!root.exists()) {
                root.mkdir();
            }

            File file = new File(root, "owl.system");
            Log.d("zc", file.getAbsolutePath());
            // An empty result falls through to making a new id.
            deviceId = FileUtil.readFileToString(file);

            if (TextUtils.isEmpty(deviceId)) {
                // Phone identifiers are used only when READ_PHONE_STATE is granted; otherwise a
                // random UUID is the id.
                int permStatus = ContextCompat.checkSelfPermission(AppUtil.getAppContext(), Manifest.permission.READ_PHONE_STATE);
                if (permStatus == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The four identifiers are joined with "-", like "a-b-c-d". Any exception
                        // from PhoneUtil falls back to a random UUID.
                        deviceId = PhoneUtil.getDeviceId() + "-" + PhoneUtil.getSubscriberId() + "-" + PhoneUtil.getSimSerialNumber() + "-" + PhoneUtil.getSerial();
                    } catch (Exception e) {
                        deviceId = UUID.randomUUID().toString();
                    }
                } else {
                    deviceId = UUID.randomUUID().toString();
                }

                // Saving the new id to the file lets a later call reuse it even if the preferences
                // are lost.
                FileUtil.writeStringToFile(file, deviceId);
            }

            // Caching in the preferences makes later calls return at the first check.
            getUserPreferences().setDeviceId(deviceId);
        }

        return deviceId;
    }

    public static int getDefaultCount() {
        return 0;
    }

    public static int getNormalCount() {
        int count = 0;

        // The lock keeps this read from interleaving with a decrement's read and write.
        normalCountLock.lock();
        try {
            String normalCount = getUserPreferences().getNormalCount();

            if (!TextUtils.isEmpty(normalCount)) {
                count = Integer.parseInt(normalCount);
            }
        } finally {
            normalCountLock.unlock();
        }


        return count;
    }

    public static int getTranslateCount() {
        int count = 0;

        // Reads through getPuzzleCount without a lock; null or empty gives 0.
        String translateCount = getUserPreferences().getPuzzleCount();

        if (!TextUtils.isEmpty(translateCount)) {
            count = Integer.parseInt(translateCount);
        }

        return count;
    }


    public static void setNormalCount(int normalCount) {
        normalCountLock.lock();
        try {
            // The count is stored as its decimal string.
            getUserPreferences().setNormalCount(String.valueOf(normalCount));
        } finally {
            normalCountLock.unlock();

        }

        // ClearEvent is posted only after the lock is released.
        EventBus.getDefault().post(new Event.ClearEvent());
    }

    public static void decrementNormalCount() {
        int count = 0;
        normalCountLock.lock();
        try {
            String normalCountStr = getUserPreferences().getNormalCount();

            if (!TextUtils.isEmpty(normalCountStr)) {
                count = Integer.parseInt(normalCountStr);
            }

            // No floor is applied: "5" becomes "4", and a missing value becomes "-1".
            count -= 1;

            getUserPreferences().setNormalCount(String.valueOf(count));
        } finally {
            normalCountLock.unlock();
        }
        EventBus.getDefault().post(new Event.ClearEvent());
    }

    public static int getPuzzleCount() {
        int count = 0;
        translateCountLock.lock();
        try {
            // Reads the translate count under translateCountLock; null or empty gives 0.
            String translateCountStr = getUserPreferences().getTranslateCount();

            if (!TextUtils.isEmpty(translateCountStr)) {
                count = Integer.parseInt(translateCountStr);
            }
        } finally {
            translateCountLock.unlock();
        }


        return count;
    }


    public static void setTranslateCount(int translateCount) {
        translateCountLock.lock();
        try {
            getUserPreferences().setTranslateCount(String.valueOf(translateCount));
        } finally {
            translateCountLock.unlock();
        }

        EventBus.getDefault().post(new Event.ClearEvent());
    }

    public static void decrementPuzzleCount() {
        int count = 0;
        translateCountLock.lock();
        try {
            String translateCountStr = getUserPreferences().getTranslateCount();

            if (!TextUtils.isEmpty(translateCountStr)) {
                count = Integer.parseInt(translateCountStr);
            }

            // As in decrementNormalCount: a missing value becomes "-1".
            count -= 1;

            getUserPreferences().setTranslateCount(String.valueOf(count));
        } finally {
            translateCountLock.unlock();
        }
        EventBus.getDefault().post(new Event.ClearEvent());
    }

    public static boolean isFirstLaunch() {

        // Read as a first-launch flag: "1" gives true, other numbers false, and null or empty
        // true; non-numeric text throws.
        String watermark = getUserPreferences().getWatermark();
        if (!TextUtils.isEmpty(watermark)) {
            return Integer.parseInt(watermark) == 1;
        }

        return true;
    }

    public static void markNotFirstLaunch() {
        // "0" marks that the first launch is over.
        getUserPreferences().setWatermark("0");

        EventBus.getDefault().post(new Event.RefreshEvent());
    }

    public static void markFirstLaunch() {
        getUserPreferences().setWatermark("1");

        EventBus.getDefault().post(new Event.RefreshEvent());
    }


    public static void refreshOcrTimes() {
        // Both subscribeOn and observeOn use the io scheduler, so the result callback, the
        // preference writes and the ClearEvent posts all run on a background thread.
        ApiManager.getInstance().create(OcrApi.class)
                .getRecognitionTimes()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseObserver() {

                    @Override
                    protected void onSuccess(Object t, CropQuadResult obj) {
                        // The response is cast to RecognitionTimesResp, so any other type would
                        // throw ClassCastException here.
                        handleRecognitionTimes((RecognitionTimesResp) t, obj);
                    }

                    protected void handleRecognitionTimes(RecognitionTimesResp recognitionTimes, CropQuadResult info) {
                        // A null response or null data leaves both stored counts unchanged.
                        if (recognitionTimes != null && recognitionTimes.data != null) {
                            int normalCount = recognitionTimes.data.normalCount;
                            int translateCount = recognitionTimes.data.translateCount;

                            // Each setter takes its own lock and posts its own ClearEvent, so one
                            // refresh posts two events.
                            setNormalCount(normalCount);
                            setTranslateCount(translateCount);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Runs the base error handling first, then logs the exception.
                        super.onError(e);
                        Logger.logException("refreshOcrTimes", e);
                    }
                });
    }

}
