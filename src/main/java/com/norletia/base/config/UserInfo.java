package com.norletia.base.config;

import com.norletia.crypto.f;
import com.norletia.crypto.i;
import com.norletia.crypto.n;
import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.model.ProcessModeType;

import java.util.List;

/**
 * Each field is stored under its quoted key, not its field name, and flags are kept as the strings
 * "1" or "0", which UserSettings compares or parses.
 */
@i(a = "User", b = "com.norletia.owl")
public abstract class UserInfo {

    @f(a = "token")
    public final String token = null;
    @f(a = "cosToken")
    public final String cosToken = null;
    @f(a = "avatar")
    public final String avatar = null;
    @f(a = "nickName")
    public final String nickName = null;

    /**
     * The default is a constant expression, so javac inlines direct reads of this field; a value
     * set on the field at run time is not seen by those reads.
     */
    @f(a = "local")
    public final String local = "auto";

    @f(a = "deviceId")
    public final String deviceId = null;
    @f(a = "userId")
    public final String userId = null;

    @f(a = "cloudInfo")
    @n(a = LocationConverter.class)
    public final LocationInfo cloudInfo = null;

    @f(a = "vipInfo")
    @n(a = VipInfoConverter.class)
    public final VipInfo vipInfo = null;

    /**
     * UserSettings.getProcessMode falls back to the same NO_FILTER when the stored value is null.
     */
    @f(a = "ocr_colorFilter")
    @n(a = ProcessModeConverter.class)
    public final ProcessModeType colorFilter = ProcessModeType.NO_FILTER;

    /**
     * UserSettings.isOcrEnabled parses this with Integer.parseInt, so it must stay numeric.
     */
    @f(a = "ocr_isPicAutoCrop")
    public final String isPicAutoCrop = "1";

    /**
     * Left null, this reads as a count of 0 in UserSettings.getNormalCount.
     */
    @f(a = "ocr_normalCount")
    public final String normalCount = null;

    @f(a = "ocr_translateCount")
    public final String translateCount = null;
    @f(a = "ocr_isCameraAutoCrop")
    public final String isCameraAutoCrop = "1";
    /**
     * UserSettings.isFirstLaunch returns true only for "1" or an empty value, so this default
     * reads as false.
     */
    @f(a = "watermark")
    public final String watermark = "0";

    @f(a = "isCustomWatermark")
    public final String isCustomWatermark = "0";

    @f(a = "ocr_isAccuratePoly")
    public final String isAccuratePoly = "1";

    @f(a = "isOcrCheckFirst")
    public final String isOcrCheckFirst = "1";

    @f(a = "isInternational")
    public final String isInternational = "0";

    @f(a = "ocr_updateTime")
    public final String ocrUpdateTime = null;

    @f(a = "ocr_paperType")
    @n(a = PaperInfoConverter.class)
    public final PaperInfo paperType = null;

    @f(a = "ocr_labels")
    public final String ocrLabels = null;

    @f(a = "pen_tips")
    public final String penTips = null;

    @f(a = "lang")
    public final String lang = null;

    @f(a = "appVersion")
    public final String appVersion = null;

    @f(a = "apiVersion")
    public final String apiVersion = null;

    @f(a = "myWatermark")
    public final String myWatermark = null;


    @f(a = "siriActivityTypes")
    public final String siriActivityTypes = null;

    @f(a = "currentNotebook")
    public final String currentNotebook = null;

    @f(a = "currentNotebookId")
    public final String currentNotebookId = null;

    @f(a = "currentNotebookUsedNum")
    public final String currentNotebookUsedNum = null;

    @f(a = "currentNotebookUsedPages")
    public final String currentNotebookUsedPages = null;

    @f(a = "penPermission")
    public final String penPermission = null;

    @f(a = "currentNotebookInfo")
    public final String currentNotebookInfo = null;


    @f(a = "recentNotebookBuyRecord")
    public final String recentNotebookBuyRecord = null;

    @f(a = "appVersionCode")
    public final String appVersionCode = null;

    @f(a = "ocr_isCameraGridOn")
    public final String isCameraGridOn = null;

    @f(a = "ocrPuzzleCount")
    public final String ocrPuzzleCount = null;

    @f(a = "channel")
    public final String channel = null;

    @f(a = "pkgName")
    public final String pkgName = null;

    @f(a = "idfa")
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
