/*
 * Keeps app-wide user state (login token and flag, user id, last account, camera and capture
 * settings, session, sync time and a watermark flag) in one private SharedPreferences file reached
 * through a lazily created shared instance. Each getter reads with a fixed default and each setter
 * writes with apply(), so the in-memory value changes at once and the disk write follows later.
 * The device id is resolved in layers: the preference, then a file on external storage, then a
 * newly built id written back to both. Sessions are stored as Gson JSON, and the watermark flag's
 * key is scoped per account through AppSettings.accountScopedKey.
 */
package com.norletia.base.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.norletia.base.db.document.Document;
import com.google.gson.Gson;

import java.io.File;
import java.util.UUID;

import org.norletia.common.util.util.DeviceUtil;
import org.norletia.common.util.util.FileIOUtil;

public class AppPreferences {

    public final static String DEVICE_ID_KEY = "DEVICE_ID";

    public final static String USER_ID_KEY = "USER_ID";

    public static final String LAST_ACCOUNT_KEY = "LAST_ACCOUNT";

    public static final String CAMERA_POSITION_KEY = "CAMERA_POSITION";

    public final static String TAKE_MODEL_KEY = "TAKE_MODEL";

    public final static String FIRST_JOIN_KEY = "FIST_JOIN";

    public final static String CAMERA_VIEW_HEIGHT_KEY = "CAMERA_VIEW_HEIGHT";

    public final static String SESSION_KEY = "SESSION";

    /**
     * Combined with the current user id by AppSettings.accountScopedKey, so for user id 42 the
     * stored key becomes "42_close_watermark_".
     */
    public static final String WATERMARK_CLOSE_PREFIX = "close_watermark_";

    public static final String SYNC_DATA_TIME_KEY = "SYNC_DATA_TIME";

    /**
     * AppSettings also reads and writes through this same file, so keys from both classes share
     * one namespace and must not collide.
     */
    private static final String PREFS_NAME = "sp_app";

    private static final String TOKEN_KEY = "token";
    private static final String IS_LOGIN_KEY = "IS_LOGIN";

    private Context appContext;

    private static AppPreferences INSTANCE;

    /**
     * Separate instances still see the same data, because getPreferences looks the file up by name
     * on every call.
     */
    public AppPreferences(Context context) {
        appContext = context;
    }


    /**
     * The first call builds the instance from AppUtil.getAppContext(), so the application context
     * must be available before anything asks for preferences.
     */
    public static AppPreferences getInstance() {
        if (INSTANCE == null) {
            synchronized (AppPreferences.class) {
                INSTANCE = new AppPreferences(AppUtil.getAppContext());
            }
        }
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        this.getPreferences().edit().putString(TOKEN_KEY, token).apply();
    }

    public String getToken() {
        // Returns null when no token was ever saved, unlike the other string getters, which
        // default to an empty string.
        return this.getPreferences().getString(TOKEN_KEY, null);
    }

    /**
     * Lookup order is preference, then file, then generation; for example, after app data is
     * cleared the preference is empty but the file on external storage still holds the old id, so
     * the same id is read back and cached again.
     */
    public String getDeviceId() {
        String deviceId = this.getPreferences().getString(DEVICE_ID_KEY, "");
        if (TextUtils.isEmpty(deviceId)) {
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard, "system");
            if (!file.exists()) {
                // The mkdir result is not checked; if the folder cannot be created, the read below
                // is still attempted.
                file.mkdir();
            }
            File dataFile = new File(file, "owl.system");
            Log.d("zc", dataFile.getAbsolutePath());
            deviceId = FileIOUtil.readFile(dataFile);
            if (TextUtils.isEmpty(deviceId)) {
                // Hardware identifiers are used only when READ_PHONE_STATE is granted; otherwise a
                // random UUID becomes the id.
                if (ContextCompat.checkSelfPermission(AppUtil.getAppContext(),
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Four identifiers joined by "-", giving a string of the form
                        // imei-simSerial-subscriberId-androidId.
                        deviceId = DeviceUtil.getImei()
                                + "-"
                                + DeviceUtil.getSimSerialNumber()
                                + "-"
                                + DeviceUtil.getSubscriberId()
                                + "-"
                                + DeviceUtil.getAndroidId();
                    } catch (Exception exce) {
                        // Any exception while reading the identifiers falls back to a random UUID
                        // instead of failing the call.
                        deviceId = UUID.randomUUID().toString();
                    }
                } else {
                    deviceId = UUID.randomUUID().toString();
                }
                // Only a newly generated id is written to the file, so an id read from the file is
                // never overwritten.
                FileIOUtil.writeFile(dataFile, deviceId);
            }
            // Cached in the preference whether it came from the file or was just generated, so
            // later calls skip the file entirely.
            this.getPreferences().edit().putString(DEVICE_ID_KEY, deviceId).apply();
        }
        return deviceId;
    }


    public boolean isLoggedIn() {
        return this.getPreferences().getBoolean(IS_LOGIN_KEY, false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        this.getPreferences().edit().putBoolean(IS_LOGIN_KEY, isLoggedIn).apply();
    }


    public String getUserId() {
        return this.getPreferences().getString(USER_ID_KEY, "");
    }

    public void setUserId(String userId) {
        this.getPreferences().edit().putString(USER_ID_KEY, userId).apply();
    }

    public boolean isFirstJoin() {
        // Defaults to true, so a fresh install reports a first join until markJoined stores false.
        return this.getPreferences().getBoolean(FIRST_JOIN_KEY, true);
    }


    public void markJoined() {
        this.getPreferences().edit().putBoolean(FIRST_JOIN_KEY, false).apply();
    }

    public String getLastAccount() {
        return this.getPreferences().getString(LAST_ACCOUNT_KEY, "");
    }

    public void setLastAccount(String account) {
        this.getPreferences().edit().putString(LAST_ACCOUNT_KEY, account).apply();
    }

    public void setCameraPosition(int posistion) {
        this.getPreferences().edit().putInt(CAMERA_POSITION_KEY, posistion).apply();
    }

    public int getTakeModel() {
        return this.getPreferences().getInt(TAKE_MODEL_KEY, 0);
    }

    public void setTakeModel(int takeModel) {
        this.getPreferences().edit().putInt(TAKE_MODEL_KEY, takeModel).apply();
    }

    public int getCameraViewHeight() {
        return this.getPreferences().getInt(CAMERA_VIEW_HEIGHT_KEY, 0);
    }

    public void setCameraViewHeight(int cameraViewHeight) {
        this.getPreferences().edit().putInt(CAMERA_VIEW_HEIGHT_KEY, cameraViewHeight).apply();
    }


    public void saveSession(Document session    ) {
        // Serialized with a fresh Gson each call; the whole Document is stored as one JSON string
        // under SESSION_KEY.
        this.getPreferences().edit().putString(SESSION_KEY, new Gson().toJson(session)).apply();

    }

    public Document getSession() {
        String session = this.getPreferences().getString(SESSION_KEY, "");
        // When nothing was saved, the empty default string makes Gson return null rather than an
        // empty Document.
        return new Gson().fromJson(session, Document.class);
    }

    public void closeWatermark() {
        // The key is built from the user id current at call time, so each account keeps its own
        // closed flag and switching users reads a different flag.
        this.getPreferences().edit().putBoolean(AppSettings.accountScopedKey(WATERMARK_CLOSE_PREFIX), true).apply();
    }

    public boolean isWatermarkClosed() {
        return this.getPreferences().getBoolean(AppSettings.accountScopedKey(WATERMARK_CLOSE_PREFIX), false);
    }

    public long getSyncDataTime() {
        return this.getPreferences().getLong(SYNC_DATA_TIME_KEY, 0);
    }

    public void setSyncDataTime(long syncDataTime) {
        this.getPreferences().edit().putLong(SYNC_DATA_TIME_KEY, syncDataTime).apply();
    }
}
