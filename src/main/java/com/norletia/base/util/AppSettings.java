/*
 * Static helpers for app-level settings and small document rules. Pen pairing data, the
 * private-document password with its lock flag, and the watermark choice are stored in
 * AppPreferences' shared file, and the password, lock and watermark keys are prefixed with the
 * current user id so each account keeps its own values. Other methods convert between DocumentType
 * and int lists, classify document types, route the OCR guide flags and account name to
 * UserSettings, fill format strings with a base URL, and read the channel from manifest metadata
 * once and cache it.
 */
package com.norletia.base.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.norletia.base.config.UserSettings;
import com.norletia.base.db.document.Document;
import com.norletia.base.db.document.DocumentType;
import com.norletia.base.db.document.MenuType;
import com.norletia.base.db.picture.PictureStatus;
import com.norletia.base.model.R;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.HashUtils;
import org.norletia.common.util.util.MetaDataUtil;

public class AppSettings {

    public static final int TIMEOUT_SECONDS = 60;

    public static final int RETRY_COUNT = 4;

    public static final String SETTINGS_PREF_NAME = "SETTING";

    public static final String AUTO_SHOW_POP_KEY = "AUTO_SHOW_POP";

    public static final int MAX_PEN_COUNT = 10;

    public static final String PEN_POSITION_KEY = "PEN_SELECT_POSITION";

    public static final String PEN_MAC_KEY = "PEN_MAC";

    public static final String PEN_NAME_KEY = "PEN_NAME";

    public static final String IS_PUBLIC_KEY = "IS_PUBLIC";

    public static final String WATERMARK_KEY = "WATERMARK";

    public static final String FINGER_PRINT_KEY = "FINGER_PRINT";

    public static final String PRIVATE_PWD_KEY = "PRIVATE_PWD_KEY_NEW";

    public static final String FIRST_INPUT_PWD_KEY = "FIRST_INPUT_DOCUMENT_PWD";

    public static final String USER_WATERMARK_KEY = "USER_WATER_MARK";


    public static final int MIN_PAGE_COUNT = 5;
    public static final int MAX_PAGE_COUNT = 5;

    /**
     * Filled lazily by getChannel from manifest metadata and kept for the rest of the process.
     */
    private static String CHANNEL;

    /**
     * Returns a new editor over AppPreferences' file on each call; a write takes effect only when
     * the caller calls apply or commit on it.
     */
    public static SharedPreferences.Editor getSettingsEditor() {
        return AppPreferences.getInstance().getPreferences().edit();
    }

    /**
     * One-shot: the pop flag is reset once it reads true, so this returns true at most once
     * until the flag is set again.
     */
    public static boolean consumeAutoShowPopFlag() {
        boolean is = UserSettings.isAutoShowFitColorPop();
        if (is) {
            //消费
            UserSettings.setAutoShowFitColorPop(false);
        }
        return is;
    }

    /**
     * Maps each int through DocumentType.valueOf in list order, for example [a, b] becomes
     * [valueOf(a), valueOf(b)]; returns null rather than an empty list when ListUtil.isNotEmpty
     * rejects the input.
     */
    public static List<DocumentType> toDocumentTypes(List<Integer> pageCount) {

        if (ListUtil.isNotEmpty(pageCount)) {
            List<DocumentType> result = new ArrayList<>();
            for (Integer val : pageCount) {
                result.add(DocumentType.valueOf(val));
            }
            return result;
        }
        return null;
    }

    public static List<Integer> toTypeValues(List<DocumentType> types) {

        if (ListUtil.isNotEmpty(types)) {
            List<Integer> result = new ArrayList<>();
            for (DocumentType val : types) {
                result.add(val.getValue());
            }
            return result;
        }
        return null;
    }

    public static boolean isCredentialsScan(DocumentType type) {
        // Asks the type for its menu type with a null argument and compares the result with
        // CREDENTIALS_SCAN.
        return type.getMenuType(null) == MenuType.CREDENTIALS_SCAN;
    }

    public static boolean isConvertType(DocumentType type) {
        return type == DocumentType.PDF_TO_WORD ||
                type == DocumentType.IMG_TO_PDF ||
                type == DocumentType.IMG_TO_WORD;
    }

    /**
     * Returns false for every mode; the argument is not read.
     */
    public static boolean isLegacyMode(int mode) {
        return false;
    }

    @DrawableRes
    public static int getErrorIcon(Throwable throwable) {
        // The same icon is returned for every throwable.
        return R.drawable.img_failure;
    }


    public static void savePenPosition(int index) {
        getSettingsEditor().putInt(PEN_POSITION_KEY, index).apply();
    }

    public static String getPenMac() {
        return AppPreferences.getInstance().getPreferences().getString(PEN_MAC_KEY,"");
    }

    public static boolean isNltPen(String penMac) {
        // Case-sensitive match: an address containing "NLT" counts, while one containing only
        // "nlt" returns false, as do null and empty addresses.
        return !TextUtils.isEmpty(penMac) &&
                penMac.contains("NLT");
    }

    public static int getPenPosition() {
        return AppPreferences.getInstance().getPreferences().getInt(PEN_POSITION_KEY,0);
    }

    public static String toLowerHash(String phone) {
        // Lowercasing makes the result independent of the letter case HashUtils.hash produces.
        return HashUtils.hash(phone).toLowerCase();
    }

    public static String formatH5Url(String h5) {
        // h5 is a format string whose first placeholder receives the fixed base URL.
        return String.format(h5, "https://app.example/h5");
    }

    public static String getH5UrlString(@StringRes int resId) {
        // Same base URL as formatH5Url, passed as the format argument of a string resource.
        return AppUtil.getAppContext().getString(resId, "https://app.example/h5");
    }

    public static boolean isOcrOrTranslation(Document document) {
        return document.getType() == DocumentType.OCR_TYPE
                || document.getType() == DocumentType.TRANSLATION;
    }

    public static boolean isSideEnabled(int side) {
        // Side 1 selects the result-select guide; every other value, for example 0 or 2, selects
        // the proofread guide.
        if (side == 1) {
            return UserSettings.getFeaturePreferences().isGuideOcrResultSelect();
        } else {
            return UserSettings.getFeaturePreferences().isGuideOcrResultProofread();
        }
    }

    public static void disableSide(int side) {
        // Uses the same side split as isSideEnabled, so disabling a side turns off exactly the
        // flag that isSideEnabled reads for it.
        if (side == 1) {
            UserSettings.getFeaturePreferences().setGuideOcrResultSelect(false);
        } else {
            UserSettings.getFeaturePreferences().setGuideOcrResultProofread(false);
        }
    }

    public static String getChannel() {
        // Only a non-empty result is cached, so if the metadata entry is missing the lookup
        // repeats on every call.
        if (TextUtils.isEmpty(CHANNEL)) {
            CHANNEL = MetaDataUtil.getString("channel");
        }
        return CHANNEL;

    }


    /**
     * The account name is stored in the user's watermark field, so setUserName and getAccountName
     * share one value with the watermark text.
     */
    public static void setUserName(String name) {
        UserSettings.getUserPreferences().setMyWatermark(name);
    }

     public static String getAccountName() {
        return UserSettings.getUserPreferences().getMyWatermark();
    }

    public static String getGuideGifUrl(int type) {
        // Type 1 picks the result guide animation and any other type the proofread one, matching
        // the side split in isSideEnabled.
        return type == 1 ? "file:///android_asset/guide_ocr_result.gif" : "file:///android_asset/guide_ocr_proofread.gif";
    }

    public static boolean needsRecognitionRetry(Document document) {
        // Retry applies only to OCR, scanner and Excel documents.
        boolean ocrNeedRetryEnabled = (document.getType() == DocumentType.OCR_TYPE || document.getType() == DocumentType.SCANNER_TYPE || document.getType() == DocumentType.EXCEL);
        // Requires exactly one image result whose OCR status is not SUCCESS; for example, a
        // scanner document with two failed results returns false.
        boolean isFailedResult = document.getImageResults().size() == 1
                && document.getImageResults().get(0).getOcrStatus() != PictureStatus.SUCCESS;
        return ocrNeedRetryEnabled && isFailedResult;
    }

    public static boolean isChinaScanner() {
        // Compares two different string literals, so the result is false.
        return "scanner".equals("china");
    }

    public static void savePenMac(String address) {
        getSettingsEditor().putString(PEN_MAC_KEY, address).apply();
    }

    public static void savePenName(String name) {
        getSettingsEditor().putString(PEN_NAME_KEY, name).apply();
    }

    public static void savePrivatePassword(String password) {
        // The password is stored under the account-scoped key, and the lock flag is then set to
        // true for the same account.
        getSettingsEditor().putString(accountScopedKey(PRIVATE_PWD_KEY), password).apply();
        setPrivateLocked(true);
    }

    public static void saveWatermark(boolean isSelected) {
        getSettingsEditor().putBoolean(accountScopedKey(WATERMARK_KEY), isSelected).apply();
    }

    public static boolean isPrivateLocked() {
        // The lock flag key is the scoped password key plus "_is_lock", for example
        // "42_PRIVATE_PWD_KEY_NEW_is_lock" for user id 42.
        return AppPreferences.getInstance().getPreferences().getBoolean(accountScopedKey(PRIVATE_PWD_KEY) + "_is_lock", false);
    }

    public static void setPrivateLocked(boolean isLocked) {
        getSettingsEditor().putBoolean(accountScopedKey(PRIVATE_PWD_KEY) + "_is_lock", isLocked).apply();
    }

    public static String accountScopedKey(String key) {
        // Reads the user id at each call, so the same key name maps to a different stored entry
        // after the user changes.
        return UserSettings.getUserPreferences().getUserId() + "_" + key;
    }

    public static int getDefaultLimit() {
        return 5;
    }
}
