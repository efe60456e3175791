/*
 * Holds the one StorageProvider the app uploads through and builds object keys for it. install
 * stores a provider and calls its init. It must run before any upload method, since those use the
 * provider without a null check. Keys sit under a fixed prefix and the user id, or a hash of the
 * device id when the user id is empty.
 */
package com.norletia.base.storage;

import android.text.TextUtils;

import com.norletia.base.config.UserSettings;
import com.norletia.base.task.RxTask;

import java.util.Random;
import java.util.UUID;

import org.norletia.common.util.util.HashUtils;

public class OSManager {

    private static final String TAG = "OSManager";

    private static String folderPrefix = "owl";
    private StorageProvider provider;
    Random random = new Random();

    private OSManager() {
    }

    /**
     * Holder loads on the first call, so the instance is created lazily, and class initialization
     * runs once even with concurrent callers.
     */
    public static OSManager getInstance() {
        return Holder.INSTANCE;
    }

    public static void install(StorageProvider provider) {
        OSManager.getInstance().setProvider(provider);
    }

    public void setProvider(StorageProvider provider) {
        this.provider = provider;
        this.provider.init();
    }

    public RxTask<String> uploadAsync(String path) {
        return provider.uploadTaskByPath(path);
    }

    /**
     * Runs the upload on the caller's thread through RxTask.call, returning the URL or throwing.
     */
    public String uploadSync(String path) throws Exception {
        return provider.uploadTaskByPath(path).call();
    }

    public String uploadSyncByUuid(String path) throws Exception {
        return provider.uploadTaskByUuid(path).call();
    }

    /**
     * Example: user id "42" and path "scan.jpg" give "owl/42/android_" plus a random UUID plus
     * ".jpg". With no dot in the path, lastIndexOf gives -1, so the whole path becomes the suffix.
     */
    public String generateObjectKey(String path) {
        String userKey = UserSettings.getUserPreferences().getUserId();
        String key = UUID.randomUUID().toString();
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        if (!TextUtils.isEmpty(userKey)) {
            return String.format("%s/%s/%s_%s.%s", folderPrefix, userKey, "android", key, suffix);
        } else {
            userKey = HashUtils.hash(UserSettings.getUserPreferences().getDeviceId());
            return String.format("%s/%s/%s_%s.%s", folderPrefix, userKey, "android", key, suffix);
        }
    }

    /**
     * Joins prefix, user key, "/log/" and the name directly, so user "42" and name "x" give
     * "owl42/log/x".
     */
    public String generateLogKey(String path) {
        String userKey = UserSettings.getUserPreferences().getUserId();
        if (!TextUtils.isEmpty(userKey)) {
            return folderPrefix + userKey + "/log/" + path;
        } else
            return folderPrefix + HashUtils.hash(UserSettings.getUserPreferences().getDeviceId()) + "/log/" + path;
    }


    static class Holder {
        static final OSManager INSTANCE = new OSManager();
    }
}
