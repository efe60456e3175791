/*
 * Declares the user preference schema kept in the "com.norletia.owl" store: each field names its
 * stored key in PreferenceKey, and its initializer is the starting value. Fields of non-string
 * types name a PreferenceConverter class that turns the value into stored text and back. Most
 * flags are kept as the strings "1" and "0" rather than booleans, and counts as decimal strings.
 * UserSettings reads these settings through AppPreferences and turns them into booleans and ints.
 */
package com.norletia.base.config;

import com.norletia.crypto.PreferenceKey;
import com.norletia.crypto.PreferenceSchema;
import com.norletia.crypto.PreferenceConverter;
import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.model.ProcessModeType;

import java.util.List;

@PreferenceSchema(name = "User", file = "com.norletia.owl")
public abstract class UserInfo {

    /**
     * Several stored key strings differ from the field names (colorFilter lives under
     * "ocr_colorFilter"), so match stored data by the key string, not the Java name.
     */
    @PreferenceKey("token")
    public final String token = null;
    @PreferenceKey("cosToken")
    public final String cosToken = null;
    @PreferenceKey("avatar")
    public final String avatar = null;
    @PreferenceKey("nickName")
    public final String nickName = null;

    @PreferenceKey("local")
    public final String local = "auto";

    @PreferenceKey("deviceId")
    public final String deviceId = null;
    @PreferenceKey("userId")
    public final String userId = null;

    /**
     * LocationInfo is not a string, so LocationConverter handles its stored form.
     */
    @PreferenceKey("cloudInfo")
    @PreferenceConverter(LocationConverter.class)
    public final LocationInfo cloudInfo = null;

    /**
     * Kept as JSON through VipInfoConverter; text that cannot be parsed reads back as null.
     */
    @PreferenceKey("vipInfo")
    @PreferenceConverter(VipInfoConverter.class)
    public final VipInfo vipInfo = null;

    /**
     * UserSettings.getProcessMode also falls back to NO_FILTER when this reads as null.
     */
    @PreferenceKey("ocr_colorFilter")
    @PreferenceConverter(ProcessModeConverter.class)
    public final ProcessModeType colorFilter = ProcessModeType.NO_FILTER;

    /**
     * UserSettings.isOcrEnabled parses this with Integer.parseInt, so only numeric text may be
     * stored here.
     */
    @PreferenceKey("ocr_isPicAutoCrop")
    public final String isPicAutoCrop = "1";

    /**
     * Decimal string; UserSettings reads null or empty as a count of 0.
     */
    @PreferenceKey("ocr_normalCount")
    public final String normalCount = null;

    @PreferenceKey("ocr_translateCount")
    public final String translateCount = null;
    @PreferenceKey("ocr_isCameraAutoCrop")
    public final String isCameraAutoCrop = "1";
    /**
     * UserSettings uses this key as its first-launch flag, where "1" means first launch.
     */
    @PreferenceKey("watermark")
    public final String watermark = "0";

    @PreferenceKey("isCustomWatermark")
    public final String isCustomWatermark = "0";

    @PreferenceKey("ocr_isAccuratePoly")
    public final String isAccuratePoly = "1";

    @PreferenceKey("isOcrCheckFirst")
    public final String isOcrCheckFirst = "1";

    @PreferenceKey("isInternational")
    public final String isInternational = "0";

    @PreferenceKey("ocr_updateTime")
    public final String ocrUpdateTime = null;

    @PreferenceKey("ocr_paperType")
    @PreferenceConverter(PaperInfoConverter.class)
    public final PaperInfo paperType = null;

    @PreferenceKey("ocr_labels")
    public final String ocrLabels = null;

    @PreferenceKey("pen_tips")
    public final String penTips = null;

    @PreferenceKey("lang")
    public final String lang = null;

    @PreferenceKey("appVersion")
    public final String appVersion = null;

    @PreferenceKey("apiVersion")
    public final String apiVersion = null;

    @PreferenceKey("myWatermark")
    public final String myWatermark = null;


    @PreferenceKey("siriActivityTypes")
    public final String siriActivityTypes = null;

    @PreferenceKey("currentNotebook")
    public final String currentNotebook = null;

    @PreferenceKey("currentNotebookId")
    public final String currentNotebookId = null;

    @PreferenceKey("currentNotebookUsedNum")
    public final String currentNotebookUsedNum = null;

    @PreferenceKey("currentNotebookUsedPages")
    public final String currentNotebookUsedPages = null;

    @PreferenceKey("penPermission")
    public final String penPermission = null;

    @PreferenceKey("currentNotebookInfo")
    public final String currentNotebookInfo = null;


    @PreferenceKey("recentNotebookBuyRecord")
    public final String recentNotebookBuyRecord = null;

    @PreferenceKey("appVersionCode")
    public final String appVersionCode = null;

    /**
     * Null here reads as off, since UserSettings compares it with "1" through the null-safe
     * TextUtils.equals.
     */
    @PreferenceKey("ocr_isCameraGridOn")
    public final String isCameraGridOn = null;

    @PreferenceKey("ocrPuzzleCount")
    public final String ocrPuzzleCount = null;

    @PreferenceKey("channel")
    public final String channel = null;

    @PreferenceKey("pkgName")
    public final String pkgName = null;

    @PreferenceKey("idfa")
    public final String idfa = null;

    /**
     * Removes every value stored in the preference file.
     */
    public abstract void clearAll();

    /**
     * The keys declared above.
     */
    public abstract List getPrefKeys();
}
