/*
 * Stores a fixed set of app settings and session values as strings in one private
 * SharedPreferences file, reached through a lazily created shared instance. Each setting has a
 * key, a getter that may supply a default, a setter, a has check on whether the key is stored, and
 * a remove that deletes the key. The setter writes the value and then calls every listener
 * registered for that setting, while remove notifies no one. Four settings are objects that pass
 * through converter classes to and from stored text on every read and write. Listener lists exist
 * per setting and only in memory. getPrefKeys and clearAll override superclass methods and expose
 * or wipe the stored keys.
 */
package com.norletia.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norletia.base.db.picture.PaperInfo;
import com.norletia.base.db.user.VipInfo;
import com.norletia.base.model.ProcessModeType;
import com.common.crypto.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getInstance creates objects of this class, because the constructor is private. All values
 * live in the preferences file; the only in-object state is the per-setting listener lists, which
 * are lost when the process ends.
 */
public class AppPreferences extends UserInfo{
    /**
     * Backing store for every key. Reads and writes go straight through it, so nothing besides the
     * listener lists is cached here, and two readers of the file see the same values.
     */
    private final SharedPreferences preferences;

    /**
     * Set by the first getInstance call and then reused for the rest of the process, together with
     * the SharedPreferences handle it holds.
     */
    private static AppPreferences instance;

    /**
     * Opens the preferences file by a fixed name in private mode. Only the SharedPreferences
     * handle is kept; the Context passed in is not stored in a field.
     */
    private AppPreferences(@NonNull Context context) {
        preferences = context.getSharedPreferences("com.norletia.owl", Context.MODE_PRIVATE);

    }

    /**
     * Returns the existing instance whenever there is one, so only the Context from the first call
     * opens the file and any later Context is ignored. For example, getInstance(activity) followed
     * by getInstance(service) returns the same object both times.
     */
    public static AppPreferences getInstance(@NonNull Context context){
        if (instance != null){
            return instance;
        }
        instance = new AppPreferences(context);
        return instance;
    }


    /**
     * Listener list for the token key. It starts as an empty list, so the null check in setToken
     * passes and the add, remove and clear methods can use it directly. Duplicates are kept, so a
     * listener added twice is called twice per set.
     */
    @Nullable
    private List<TokenListener> tokenListeners = new ArrayList<>();

    @Nullable
    public String getToken() {
        // Returns null when the key is absent; unlike a few settings below, no fallback value is
        // supplied.
        return this.preferences.getString("token", null);
    }

    public void setToken(String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // listener that calls getToken inside its callback already sees the new value. A null
        // argument removes the key, because SharedPreferences treats putString with null as
        // remove, and listeners are still called with null.
        preferences.edit().putString("token", value).apply();
        if (tokenListeners != null) {
            // Listeners run synchronously on the caller's thread, in the order they were added.
            // One that throws stops the rest from being called. One that adds or removes a token
            // listener during its callback makes this for-each over the ArrayList throw
            // ConcurrentModificationException.
            for (TokenListener listener : tokenListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    /**
     * Tests only whether the key is stored, whatever its value. It turns false after removeToken,
     * setToken(null) or clearAll.
     */
    public boolean hasToken() {
        return preferences.contains("token");
    }

    /**
     * Deletes the key without calling any token listener. setToken(null) also removes the key, but
     * it does call the listeners with null.
     */
    public void removeToken() {
        preferences.edit().remove("token").apply();
    }
    /**
     * Listeners for the cosToken key. They follow the same rules as the token list: the list
     * starts empty, keeps duplicates, and is called in insertion order after each setCosToken.
     */
    @Nullable
    private List<CosTokenListener> cosTokenListeners = new ArrayList<>();

    @Nullable
    public String getCosToken() {
        return this.preferences.getString("cosToken", null);
    }

    public void setCosToken(String value) {
        // Written like the token. apply() makes the value readable at once, a null argument
        // deletes the key, and the listeners are then called with the argument as given.
        preferences.edit().putString("cosToken", value).apply();
        if (cosTokenListeners != null) {
            for (CosTokenListener listener : cosTokenListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasCosToken() {
        return preferences.contains("cosToken");
    }

    public void removeCosToken() {
        // Like removeToken, this deletes the key silently. Afterwards hasCosToken is false and
        // getCosToken returns null.
        preferences.edit().remove("cosToken").apply();
    }
    @Nullable
    private List<AvatarListener> avatarListeners = new ArrayList<>();

    @Nullable
    public String getAvatar() {
        // Returns the text setAvatar last stored, or null. The value is neither checked nor parsed
        // here.
        return this.preferences.getString("avatar", null);
    }

    public void setAvatar(String value) {
        preferences.edit().putString("avatar", value).apply();
        if (avatarListeners != null) {
            for (AvatarListener listener : avatarListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasAvatar() {
        return preferences.contains("avatar");
    }

    public void removeAvatar() {
        preferences.edit().remove("avatar").apply();
    }
    @Nullable
    private List<NickNameListener> nickNameListeners = new ArrayList<>();

    @Nullable
    public String getNickName() {
        return this.preferences.getString("nickName", null);
    }

    public void setNickName(String value) {
        // No comparison with the stored value is made, so nickName listeners are called again even
        // when the new value equals the old one. The same holds for every setter in this class.
        preferences.edit().putString("nickName", value).apply();
        if (nickNameListeners != null) {
            for (NickNameListener listener : nickNameListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasNickName() {
        return preferences.contains("nickName");
    }

    public void removeNickName() {
        preferences.edit().remove("nickName").apply();
    }
    /**
     * Listeners for the local key. They receive the argument of setLocal, which may be null even
     * though getLocal would then report "auto".
     */
    @Nullable
    private List<LocalListener> localListeners = new ArrayList<>();

    @Nullable
    public String getLocal() {
        // Supplies "auto" whenever the key is absent, including after removeLocal, clearAll or
        // setLocal(null). A caller therefore sees "auto" both when it was stored explicitly and
        // when nothing was stored.
        return this.preferences.getString("local", "auto");
    }

    public void setLocal(String value) {
        preferences.edit().putString("local", value).apply();
        if (localListeners != null) {
            for (LocalListener listener : localListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    /**
     * Can be false while getLocal returns "auto". For example, on a fresh install hasLocal() is
     * false and getLocal() is "auto", so this is the way to tell a stored choice from the
     * fallback.
     */
    public boolean hasLocal() {
        return preferences.contains("local");
    }

    public void removeLocal() {
        // After this, hasLocal is false and getLocal falls back to "auto"; local listeners are not
        // told.
        preferences.edit().remove("local").apply();
    }
    @Nullable
    private List<DeviceIdListener> deviceIdListeners = new ArrayList<>();

    @Nullable
    public String getDeviceId() {
        return this.preferences.getString("deviceId", null);
    }

    public void setDeviceId(String value) {
        // Overwrites any earlier device id without a check. Listeners get only the new value; the
        // old one is not passed along.
        preferences.edit().putString("deviceId", value).apply();
        if (deviceIdListeners != null) {
            for (DeviceIdListener listener : deviceIdListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasDeviceId() {
        return preferences.contains("deviceId");
    }

    public void removeDeviceId() {
        preferences.edit().remove("deviceId").apply();
    }
    @Nullable
    private List<UserIdListener> userIdListeners = new ArrayList<>();

    @Nullable
    public String getUserId() {
        return this.preferences.getString("userId", null);
    }

    public void setUserId(String value) {
        preferences.edit().putString("userId", value).apply();
        if (userIdListeners != null) {
            for (UserIdListener listener : userIdListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasUserId() {
        // False until setUserId has stored a non-null value; after removeUserId or clearAll it is
        // false again.
        return preferences.contains("userId");
    }

    public void removeUserId() {
        preferences.edit().remove("userId").apply();
    }
    /**
     * Listeners for cloudInfo receive the LocationInfo object passed to setCloudInfo, not the text
     * that gets stored.
     */
    @Nullable
    private List<CloudInfoListener> cloudInfoListeners = new ArrayList<>();

    @Nullable
    public LocationInfo getCloudInfo() {
        // Builds a new LocationConverter for each read and passes it the stored text, or null when
        // the key is absent. The result for null or unreadable text depends on that converter.
        // Changes made to the returned object are only kept once it is passed back to
        // setCloudInfo.
        return new LocationConverter(LocationInfo.class).fromJson(preferences.getString("cloudInfo", null));
    }

    public void setCloudInfo(LocationInfo value) {
        LocationConverter converter = new LocationConverter(LocationInfo.class);
        // Stores the converter's text for the value. The listeners then get the original object as
        // passed, not a copy read back through the converter.
        preferences.edit().putString("cloudInfo", converter.toJson(value)).apply();
        if (cloudInfoListeners != null) {
            for (CloudInfoListener listener : cloudInfoListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasCloudInfo() {
        return preferences.contains("cloudInfo");
    }

    public void removeCloudInfo() {
        preferences.edit().remove("cloudInfo").apply();
    }
    /**
     * Listeners for vipInfo receive the VipInfo object given to setVipInfo.
     */
    @Nullable
    private List<VipInfoListener> vipInfoListeners = new ArrayList<>();

    @Nullable
    public VipInfo getVipInfo() {
        // Each call constructs a VipInfoConverter and converts the stored text again, so repeated
        // reads repeat the conversion. A null is handed to the converter when nothing is stored.
        return new VipInfoConverter(VipInfo.class).fromJson(preferences.getString("vipInfo", null));
    }

    public void setVipInfo(VipInfo value) {
        VipInfoConverter converter = new VipInfoConverter(VipInfo.class);
        // The stored form is whatever text VipInfoConverter produces. getVipInfo must use the same
        // converter type to read it back, so the two lines change together.
        preferences.edit().putString("vipInfo", converter.toJson(value)).apply();
        if (vipInfoListeners != null) {
            for (VipInfoListener listener : vipInfoListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasVipInfo() {
        return preferences.contains("vipInfo");
    }

    public void removeVipInfo() {
        preferences.edit().remove("vipInfo").apply();
    }
    @Nullable
    private List<ColorFilterListener> colorFilterListeners = new ArrayList<>();

    @Nullable
    public ProcessModeType getColorFilter() {
        // Reads the "ocr_colorFilter" key, whose text differs from the method name. Code that
        // needs the key string should call getColorFilterKey instead of retyping it.
        return new ProcessModeConverter(ProcessModeType.class).fromJson(preferences.getString("ocr_colorFilter", null));
    }

    public void setColorFilter(ProcessModeType value) {
        ProcessModeConverter converter = new ProcessModeConverter(ProcessModeType.class);
        // The ProcessModeType value is stored as converter text under the ocr_ key. Listeners get
        // the enum-typed value directly rather than its stored text.
        preferences.edit().putString("ocr_colorFilter", converter.toJson(value)).apply();
        if (colorFilterListeners != null) {
            for (ColorFilterListener listener : colorFilterListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasColorFilter() {
        return preferences.contains("ocr_colorFilter");
    }

    public void removeColorFilter() {
        // Deletes the stored text, so the next getColorFilter passes null to the converter. Color
        // filter listeners are not told.
        preferences.edit().remove("ocr_colorFilter").apply();
    }
    @Nullable
    private List<IsPicAutoCropListener> isPicAutoCropListeners = new ArrayList<>();

    @Nullable
    public String getIsPicAutoCrop() {
        // Supplies "1" when the key is absent. The flag is text, so any stored string, not just
        // "1" or "0", comes back unchanged.
        return this.preferences.getString("ocr_isPicAutoCrop", "1");
    }

    public void setIsPicAutoCrop(String value) {
        preferences.edit().putString("ocr_isPicAutoCrop", value).apply();
        if (isPicAutoCropListeners != null) {
            for (IsPicAutoCropListener listener : isPicAutoCropListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    /**
     * False on a fresh install even though getIsPicAutoCrop then reports "1".
     */
    public boolean hasIsPicAutoCrop() {
        return preferences.contains("ocr_isPicAutoCrop");
    }

    public void removeIsPicAutoCrop() {
        preferences.edit().remove("ocr_isPicAutoCrop").apply();
    }
    @Nullable
    private List<NormalCountListener> normalCountListeners = new ArrayList<>();

    @Nullable
    public String getNormalCount() {
        // The count is kept as text with no default. A caller doing arithmetic must parse it and
        // handle null when the key was never set.
        return this.preferences.getString("ocr_normalCount", null);
    }

    public void setNormalCount(String value) {
        preferences.edit().putString("ocr_normalCount", value).apply();
        if (normalCountListeners != null) {
            for (NormalCountListener listener : normalCountListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasNormalCount() {
        return preferences.contains("ocr_normalCount");
    }

    public void removeNormalCount() {
        preferences.edit().remove("ocr_normalCount").apply();
    }
    @Nullable
    private List<TranslateCountListener> translateCountListeners = new ArrayList<>();

    @Nullable
    public String getTranslateCount() {
        // Kept apart from ocr_normalCount. Each count has its own key, listeners and remove
        // method, and changing one never touches the other.
        return this.preferences.getString("ocr_translateCount", null);
    }

    public void setTranslateCount(String value) {
        preferences.edit().putString("ocr_translateCount", value).apply();
        if (translateCountListeners != null) {
            for (TranslateCountListener listener : translateCountListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasTranslateCount() {
        return preferences.contains("ocr_translateCount");
    }

    public void removeTranslateCount() {
        preferences.edit().remove("ocr_translateCount").apply();
    }
    @Nullable
    private List<IsCameraAutoCropListener> isCameraAutoCropListeners = new ArrayList<>();

    @Nullable
    public String getIsCameraAutoCrop() {
        // Supplies "1" when absent, matching the picture auto-crop flag, but it is stored and
        // removed independently of that flag.
        return this.preferences.getString("ocr_isCameraAutoCrop", "1");
    }

    public void setIsCameraAutoCrop(String value) {
        preferences.edit().putString("ocr_isCameraAutoCrop", value).apply();
        if (isCameraAutoCropListeners != null) {
            for (IsCameraAutoCropListener listener : isCameraAutoCropListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasIsCameraAutoCrop() {
        return preferences.contains("ocr_isCameraAutoCrop");
    }

    public void removeIsCameraAutoCrop() {
        preferences.edit().remove("ocr_isCameraAutoCrop").apply();
    }
    @Nullable
    private List<WatermarkListener> watermarkListeners = new ArrayList<>();

    @Nullable
    public String getWatermark() {
        // Supplies "0" when absent. The text goes out unchanged, so a caller testing for "1"
        // treats a missing key as off.
        return this.preferences.getString("watermark", "0");
    }

    public void setWatermark(String value) {
        preferences.edit().putString("watermark", value).apply();
        if (watermarkListeners != null) {
            for (WatermarkListener listener : watermarkListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasWatermark() {
        return preferences.contains("watermark");
    }

    public void removeWatermark() {
        preferences.edit().remove("watermark").apply();
    }
    @Nullable
    private List<IsCustomWatermarkListener> isCustomWatermarkListeners = new ArrayList<>();

    @Nullable
    public String getIsCustomWatermark() {
        // Also falls back to "0". It is independent of the watermark and myWatermark keys: no
        // setter here changes more than its own key.
        return this.preferences.getString("isCustomWatermark", "0");
    }

    public void setIsCustomWatermark(String value) {
        preferences.edit().putString("isCustomWatermark", value).apply();
        if (isCustomWatermarkListeners != null) {
            for (IsCustomWatermarkListener listener : isCustomWatermarkListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasIsCustomWatermark() {
        return preferences.contains("isCustomWatermark");
    }

    public void removeIsCustomWatermark() {
        preferences.edit().remove("isCustomWatermark").apply();
    }
    @Nullable
    private List<IsAccuratePolyListener> isAccuratePolyListeners = new ArrayList<>();

    @Nullable
    public String getIsAccuratePoly() {
        // Supplies "1" when the key is absent; like the other flags, it is stored and compared as
        // text.
        return this.preferences.getString("ocr_isAccuratePoly", "1");
    }

    public void setIsAccuratePoly(String value) {
        preferences.edit().putString("ocr_isAccuratePoly", value).apply();
        if (isAccuratePolyListeners != null) {
            for (IsAccuratePolyListener listener : isAccuratePolyListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasIsAccuratePoly() {
        return preferences.contains("ocr_isAccuratePoly");
    }

    public void removeIsAccuratePoly() {
        preferences.edit().remove("ocr_isAccuratePoly").apply();
    }
    @Nullable
    private List<IsOcrCheckFirstListener> isOcrCheckFirstListeners = new ArrayList<>();

    @Nullable
    public String getIsOcrCheckFirst() {
        // Supplies "1" when absent. Its key has no ocr_ prefix even though the name mentions ocr,
        // so use getIsOcrCheckFirstKey for the exact string.
        return this.preferences.getString("isOcrCheckFirst", "1");
    }

    public void setIsOcrCheckFirst(String value) {
        preferences.edit().putString("isOcrCheckFirst", value).apply();
        if (isOcrCheckFirstListeners != null) {
            for (IsOcrCheckFirstListener listener : isOcrCheckFirstListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasIsOcrCheckFirst() {
        return preferences.contains("isOcrCheckFirst");
    }

    public void removeIsOcrCheckFirst() {
        preferences.edit().remove("isOcrCheckFirst").apply();
    }
    @Nullable
    private List<IsInternationalListener> isInternationalListeners = new ArrayList<>();

    @Nullable
    public String getIsInternational() {
        // Supplies "0" when absent. setIsInternational(null) removes the key, and this then
        // returns "0" again.
        return this.preferences.getString("isInternational", "0");
    }

    public void setIsInternational(String value) {
        preferences.edit().putString("isInternational", value).apply();
        if (isInternationalListeners != null) {
            for (IsInternationalListener listener : isInternationalListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasIsInternational() {
        return preferences.contains("isInternational");
    }

    public void removeIsInternational() {
        preferences.edit().remove("isInternational").apply();
    }
    @Nullable
    private List<UpdateTimeListener> updateTimeListeners = new ArrayList<>();

    @Nullable
    public String getUpdateTime() {
        // Stored as whatever text the caller gives. No format is checked here, so comparing two
        // update times needs a format agreed by the callers.
        return this.preferences.getString("ocr_updateTime", null);
    }

    public void setUpdateTime(String value) {
        preferences.edit().putString("ocr_updateTime", value).apply();
        if (updateTimeListeners != null) {
            for (UpdateTimeListener listener : updateTimeListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasUpdateTime() {
        return preferences.contains("ocr_updateTime");
    }

    public void removeUpdateTime() {
        preferences.edit().remove("ocr_updateTime").apply();
    }
    /**
     * Listeners for paperType receive the PaperInfo object passed to setPaperType.
     */
    @Nullable
    private List<PaperTypeListener> paperTypeListeners = new ArrayList<>();

    @Nullable
    public PaperInfo getPaperType() {
        // Converts the "ocr_paperType" text through a new PaperInfoConverter on each call. Null is
        // passed to it when the key is absent.
        return new PaperInfoConverter(PaperInfo.class).fromJson(preferences.getString("ocr_paperType", null));
    }

    public void setPaperType(PaperInfo value) {
        PaperInfoConverter converter = new PaperInfoConverter(PaperInfo.class);
        // Stores the converter's text, then notifies with the original PaperInfo object, so
        // listeners never see the stored form.
        preferences.edit().putString("ocr_paperType", converter.toJson(value)).apply();
        if (paperTypeListeners != null) {
            for (PaperTypeListener listener : paperTypeListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasPaperType() {
        return preferences.contains("ocr_paperType");
    }

    public void removePaperType() {
        preferences.edit().remove("ocr_paperType").apply();
    }
    @Nullable
    private List<LabelsListener> labelsListeners = new ArrayList<>();

    @Nullable
    public String getLabels() {
        // Labels are held as one string with no converter. Any list structure inside it is for the
        // caller to build and parse.
        return this.preferences.getString("ocr_labels", null);
    }

    public void setLabels(String value) {
        preferences.edit().putString("ocr_labels", value).apply();
        if (labelsListeners != null) {
            for (LabelsListener listener : labelsListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasLabels() {
        return preferences.contains("ocr_labels");
    }

    public void removeLabels() {
        preferences.edit().remove("ocr_labels").apply();
    }
    @Nullable
    private List<PenTipsListener> penTipsListeners = new ArrayList<>();

    @Nullable
    public String getPenTips() {
        // Reads "pen_tips", the only key here that uses an underscore without the ocr prefix.
        return this.preferences.getString("pen_tips", null);
    }

    public void setPenTips(String value) {
        preferences.edit().putString("pen_tips", value).apply();
        if (penTipsListeners != null) {
            for (PenTipsListener listener : penTipsListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasPenTips() {
        return preferences.contains("pen_tips");
    }

    public void removePenTips() {
        preferences.edit().remove("pen_tips").apply();
    }
    @Nullable
    private List<LangListener> langListeners = new ArrayList<>();

    @Nullable
    public String getLang() {
        // Separate from the local key read by getLocal, and with no default: this returns null
        // when unset, where getLocal returns "auto".
        return this.preferences.getString("lang", null);
    }

    public void setLang(String value) {
        preferences.edit().putString("lang", value).apply();
        if (langListeners != null) {
            for (LangListener listener : langListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasLang() {
        return preferences.contains("lang");
    }

    public void removeLang() {
        preferences.edit().remove("lang").apply();
    }
    @Nullable
    private List<AppVersionListener> appVersionListeners = new ArrayList<>();

    @Nullable
    public String getAppVersion() {
        // Held under "appVersion", a key apart from "appVersionCode". Writing one leaves the other
        // as it was.
        return this.preferences.getString("appVersion", null);
    }

    public void setAppVersion(String value) {
        preferences.edit().putString("appVersion", value).apply();
        if (appVersionListeners != null) {
            for (AppVersionListener listener : appVersionListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasAppVersion() {
        return preferences.contains("appVersion");
    }

    public void removeAppVersion() {
        preferences.edit().remove("appVersion").apply();
    }
    @Nullable
    private List<ApiVersionListener> apiVersionListeners = new ArrayList<>();

    @Nullable
    public String getApiVersion() {
        // Separate from appVersion and appVersionCode; each of the three keys is set, read and
        // removed on its own.
        return this.preferences.getString("apiVersion", null);
    }

    public void setApiVersion(String value) {
        preferences.edit().putString("apiVersion", value).apply();
        if (apiVersionListeners != null) {
            for (ApiVersionListener listener : apiVersionListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasApiVersion() {
        return preferences.contains("apiVersion");
    }

    public void removeApiVersion() {
        preferences.edit().remove("apiVersion").apply();
    }
    @Nullable
    private List<MyWatermarkListener> myWatermarkListeners = new ArrayList<>();

    @Nullable
    public String getMyWatermark() {
        // Held under its own key, apart from watermark and isCustomWatermark. None of the three
        // setters changes the others.
        return this.preferences.getString("myWatermark", null);
    }

    public void setMyWatermark(String value) {
        preferences.edit().putString("myWatermark", value).apply();
        if (myWatermarkListeners != null) {
            for (MyWatermarkListener listener : myWatermarkListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasMyWatermark() {
        return preferences.contains("myWatermark");
    }

    public void removeMyWatermark() {
        preferences.edit().remove("myWatermark").apply();
    }
    @Nullable
    private List<SiriActivityTypesListener> siriActivityTypesListeners = new ArrayList<>();

    @Nullable
    public String getSiriActivityTypes() {
        // Returns null when unset. The value is plain text whose inner format this class neither
        // checks nor builds.
        return this.preferences.getString("siriActivityTypes", null);
    }

    public void setSiriActivityTypes(String value) {
        preferences.edit().putString("siriActivityTypes", value).apply();
        if (siriActivityTypesListeners != null) {
            for (SiriActivityTypesListener listener : siriActivityTypesListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasSiriActivityTypes() {
        return preferences.contains("siriActivityTypes");
    }

    public void removeSiriActivityTypes() {
        preferences.edit().remove("siriActivityTypes").apply();
    }
    @Nullable
    private List<CurrentNotebookListener> currentNotebookListeners = new ArrayList<>();

    @Nullable
    public String getCurrentNotebook() {
        // The notebook settings that follow each have their own key. Setting one does not touch
        // the others, so a caller updating several must call each setter, and each fires its own
        // listeners.
        return this.preferences.getString("currentNotebook", null);
    }

    public void setCurrentNotebook(String value) {
        preferences.edit().putString("currentNotebook", value).apply();
        if (currentNotebookListeners != null) {
            for (CurrentNotebookListener listener : currentNotebookListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasCurrentNotebook() {
        return preferences.contains("currentNotebook");
    }

    public void removeCurrentNotebook() {
        preferences.edit().remove("currentNotebook").apply();
    }
    @Nullable
    private List<CurrentNotebookIdListener> currentNotebookIdListeners = new ArrayList<>();

    @Nullable
    public String getCurrentNotebookId() {
        // The id is stored as text, separate from the currentNotebook value, and returns null when
        // absent.
        return this.preferences.getString("currentNotebookId", null);
    }

    public void setCurrentNotebookId(String value) {
        preferences.edit().putString("currentNotebookId", value).apply();
        if (currentNotebookIdListeners != null) {
            for (CurrentNotebookIdListener listener : currentNotebookIdListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasCurrentNotebookId() {
        return preferences.contains("currentNotebookId");
    }

    public void removeCurrentNotebookId() {
        preferences.edit().remove("currentNotebookId").apply();
    }
    @Nullable
    private List<CurrentNotebookUsedNumListener> currentNotebookUsedNumListeners = new ArrayList<>();

    @Nullable
    public String getCurrentNotebookUsedNum() {
        // A number held as text with no default. Callers must parse it and handle null and
        // unparseable strings themselves.
        return this.preferences.getString("currentNotebookUsedNum", null);
    }

    public void setCurrentNotebookUsedNum(String value) {
        preferences.edit().putString("currentNotebookUsedNum", value).apply();
        if (currentNotebookUsedNumListeners != null) {
            for (CurrentNotebookUsedNumListener listener : currentNotebookUsedNumListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasCurrentNotebookUsedNum() {
        return preferences.contains("currentNotebookUsedNum");
    }

    public void removeCurrentNotebookUsedNum() {
        preferences.edit().remove("currentNotebookUsedNum").apply();
    }
    @Nullable
    private List<CurrentNotebookUsedPagesListener> currentNotebookUsedPagesListeners = new ArrayList<>();

    @Nullable
    public String getCurrentNotebookUsedPages() {
        // Stored as text under its own key; no relation to currentNotebookUsedNum is kept or
        // checked here.
        return this.preferences.getString("currentNotebookUsedPages", null);
    }

    public void setCurrentNotebookUsedPages(String value) {
        preferences.edit().putString("currentNotebookUsedPages", value).apply();
        if (currentNotebookUsedPagesListeners != null) {
            for (CurrentNotebookUsedPagesListener listener : currentNotebookUsedPagesListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasCurrentNotebookUsedPages() {
        return preferences.contains("currentNotebookUsedPages");
    }

    public void removeCurrentNotebookUsedPages() {
        preferences.edit().remove("currentNotebookUsedPages").apply();
    }
    @Nullable
    private List<PenPermissionListener> penPermissionListeners = new ArrayList<>();

    @Nullable
    public String getPenPermission() {
        // Returns null when unset. Any meaning of the stored text is up to the callers.
        return this.preferences.getString("penPermission", null);
    }

    public void setPenPermission(String value) {
        preferences.edit().putString("penPermission", value).apply();
        if (penPermissionListeners != null) {
            for (PenPermissionListener listener : penPermissionListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasPenPermission() {
        return preferences.contains("penPermission");
    }

    public void removePenPermission() {
        preferences.edit().remove("penPermission").apply();
    }
    @Nullable
    private List<CurrentNotebookInfoListener> currentNotebookInfoListeners = new ArrayList<>();

    @Nullable
    public String getCurrentNotebookInfo() {
        // Kept as plain text with no converter, unlike the four object settings. Any structure in
        // it must be parsed by the caller.
        return this.preferences.getString("currentNotebookInfo", null);
    }

    public void setCurrentNotebookInfo(String value) {
        preferences.edit().putString("currentNotebookInfo", value).apply();
        if (currentNotebookInfoListeners != null) {
            for (CurrentNotebookInfoListener listener : currentNotebookInfoListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasCurrentNotebookInfo() {
        return preferences.contains("currentNotebookInfo");
    }

    public void removeCurrentNotebookInfo() {
        preferences.edit().remove("currentNotebookInfo").apply();
    }
    @Nullable
    private List<RecentNotebookBuyRecordListener> recentNotebookBuyRecordListeners = new ArrayList<>();

    @Nullable
    public String getRecentNotebookBuyRecord() {
        // Text under "recentNotebookBuyRecord"; null when never set or after
        // removeRecentNotebookBuyRecord.
        return this.preferences.getString("recentNotebookBuyRecord", null);
    }

    public void setRecentNotebookBuyRecord(String value) {
        preferences.edit().putString("recentNotebookBuyRecord", value).apply();
        if (recentNotebookBuyRecordListeners != null) {
            for (RecentNotebookBuyRecordListener listener : recentNotebookBuyRecordListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasRecentNotebookBuyRecord() {
        return preferences.contains("recentNotebookBuyRecord");
    }

    public void removeRecentNotebookBuyRecord() {
        preferences.edit().remove("recentNotebookBuyRecord").apply();
    }
    @Nullable
    private List<AppVersionCodeListener> appVersionCodeListeners = new ArrayList<>();

    @Nullable
    public String getAppVersionCode() {
        // Stored as text even though it holds a version code, so callers must parse it before
        // comparing numerically.
        return this.preferences.getString("appVersionCode", null);
    }

    public void setAppVersionCode(String value) {
        preferences.edit().putString("appVersionCode", value).apply();
        if (appVersionCodeListeners != null) {
            for (AppVersionCodeListener listener : appVersionCodeListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasAppVersionCode() {
        return preferences.contains("appVersionCode");
    }

    public void removeAppVersionCode() {
        preferences.edit().remove("appVersionCode").apply();
    }
    @Nullable
    private List<IsCameraGridOnListener> isCameraGridOnListeners = new ArrayList<>();

    @Nullable
    public String getIsCameraGridOn() {
        // Unlike the other camera flag, this one has no default and returns null when never set.
        // Callers must treat null as a third state besides "1" and "0".
        return this.preferences.getString("ocr_isCameraGridOn", null);
    }

    public void setIsCameraGridOn(String value) {
        preferences.edit().putString("ocr_isCameraGridOn", value).apply();
        if (isCameraGridOnListeners != null) {
            for (IsCameraGridOnListener listener : isCameraGridOnListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasIsCameraGridOn() {
        return preferences.contains("ocr_isCameraGridOn");
    }

    public void removeIsCameraGridOn() {
        preferences.edit().remove("ocr_isCameraGridOn").apply();
    }
    @Nullable
    private List<PuzzleCountListener> puzzleCountListeners = new ArrayList<>();

    @Nullable
    public String getPuzzleCount() {
        // Reads "ocrPuzzleCount", which lacks the underscore that the other ocr_ keys use;
        // getPuzzleCountKey returns this same string.
        return this.preferences.getString("ocrPuzzleCount", null);
    }

    public void setPuzzleCount(String value) {
        preferences.edit().putString("ocrPuzzleCount", value).apply();
        if (puzzleCountListeners != null) {
            for (PuzzleCountListener listener : puzzleCountListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasPuzzleCount() {
        return preferences.contains("ocrPuzzleCount");
    }

    public void removePuzzleCount() {
        preferences.edit().remove("ocrPuzzleCount").apply();
    }
    @Nullable
    private List<ChannelListener> channelListeners = new ArrayList<>();

    @Nullable
    public String getChannel() {
        // Returns the channel text last stored, or null; no default is given.
        return this.preferences.getString("channel", null);
    }

    public void setChannel(String value) {
        preferences.edit().putString("channel", value).apply();
        if (channelListeners != null) {
            for (ChannelListener listener : channelListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasChannel() {
        return preferences.contains("channel");
    }

    public void removeChannel() {
        preferences.edit().remove("channel").apply();
    }
    @Nullable
    private List<PkgNameListener> pkgNameListeners = new ArrayList<>();

    @Nullable
    public String getPkgName() {
        // Returns the stored package name text, or null. Nothing here fills it in from the running
        // app.
        return this.preferences.getString("pkgName", null);
    }

    public void setPkgName(String value) {
        preferences.edit().putString("pkgName", value).apply();
        if (pkgNameListeners != null) {
            for (PkgNameListener listener : pkgNameListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasPkgName() {
        return preferences.contains("pkgName");
    }

    public void removePkgName() {
        preferences.edit().remove("pkgName").apply();
    }
    @Nullable
    private List<IdfaListener> idfaListeners = new ArrayList<>();

    @Nullable
    public String getIdfa() {
        // Returns the stored text for this key, or null when setIdfa has not been called or
        // removeIdfa has.
        return this.preferences.getString("idfa", null);
    }

    public void setIdfa(String value) {
        preferences.edit().putString("idfa", value).apply();
        if (idfaListeners != null) {
            for (IdfaListener listener : idfaListeners) {
                listener.onValueChanged(value);
            }
        }
    }



    public boolean hasIdfa() {
        return preferences.contains("idfa");
    }

    public void removeIdfa() {
        preferences.edit().remove("idfa").apply();
    }

    /**
     * Empties the whole preferences file with one apply(), including any key not listed by
     * getPrefKeys. No listener is called and all listener lists stay registered, so afterwards
     * every getter returns its default or null.
     */
    @Override
    public void clearAll() {
        preferences.edit().clear().apply();
    }

    /**
     * Builds a new raw list on each call holding the 41 keys that this class's accessors use, in
     * declaration order. Callers can modify the returned list without affecting later calls.
     */
    @Override
    public List getPrefKeys() {
        List keys = new ArrayList<String>();
        keys.add("token");
        keys.add("cosToken");
        keys.add("avatar");
        keys.add("nickName");
        keys.add("local");
        keys.add("deviceId");
        keys.add("userId");
        keys.add("cloudInfo");
        keys.add("vipInfo");
        keys.add("ocr_colorFilter");
        keys.add("ocr_isPicAutoCrop");
        keys.add("ocr_normalCount");
        keys.add("ocr_translateCount");
        keys.add("ocr_isCameraAutoCrop");
        keys.add("watermark");
        keys.add("isCustomWatermark");
        keys.add("ocr_isAccuratePoly");
        keys.add("isOcrCheckFirst");
        keys.add("isInternational");
        keys.add("ocr_updateTime");
        keys.add("ocr_paperType");
        keys.add("ocr_labels");
        keys.add("pen_tips");
        keys.add("lang");
        keys.add("appVersion");
        keys.add("apiVersion");
        keys.add("myWatermark");
        keys.add("siriActivityTypes");
        keys.add("currentNotebook");
        keys.add("currentNotebookId");
        keys.add("currentNotebookUsedNum");
        keys.add("currentNotebookUsedPages");
        keys.add("penPermission");
        keys.add("currentNotebookInfo");
        keys.add("recentNotebookBuyRecord");
        keys.add("appVersionCode");
        keys.add("ocr_isCameraGridOn");
        keys.add("ocrPuzzleCount");
        keys.add("channel");
        keys.add("pkgName");
        keys.add("idfa");
        return keys;
    }

    /**
     * No null or duplicate check is made. A null entry makes the next setToken throw
     * NullPointerException, and a listener added twice is notified twice per change.
     */
    public void addTokenListener(TokenListener listener) {
        this.tokenListeners.add(listener);
    }
    public void addCosTokenListener(CosTokenListener listener) {
        this.cosTokenListeners.add(listener);
    }
    public void addAvatarListener(AvatarListener listener) {
        this.avatarListeners.add(listener);
    }
    public void addNickNameListener(NickNameListener listener) {
        this.nickNameListeners.add(listener);
    }
    public void addLocalListener(LocalListener listener) {
        this.localListeners.add(listener);
    }
    public void addDeviceIdListener(DeviceIdListener listener) {
        this.deviceIdListeners.add(listener);
    }
    public void addUserIdListener(UserIdListener listener) {
        this.userIdListeners.add(listener);
    }
    /**
     * CloudInfo listeners added here are called with the LocationInfo object itself. Remove them
     * with removeCloudInfoListener, because the lists hold strong references.
     */
    public void addCloudInfoListener(CloudInfoListener listener) {
        this.cloudInfoListeners.add(listener);
    }
    public void addVipInfoListener(VipInfoListener listener) {
        this.vipInfoListeners.add(listener);
    }
    public void addColorFilterListener(ColorFilterListener listener) {
        this.colorFilterListeners.add(listener);
    }
    public void addIsPicAutoCropListener(IsPicAutoCropListener listener) {
        this.isPicAutoCropListeners.add(listener);
    }
    public void addNormalCountListener(NormalCountListener listener) {
        this.normalCountListeners.add(listener);
    }
    public void addTranslateCountListener(TranslateCountListener listener) {
        this.translateCountListeners.add(listener);
    }
    public void addIsCameraAutoCropListener(IsCameraAutoCropListener listener) {
        this.isCameraAutoCropListeners.add(listener);
    }
    public void addWatermarkListener(WatermarkListener listener) {
        this.watermarkListeners.add(listener);
    }
    public void addIsCustomWatermarkListener(IsCustomWatermarkListener listener) {
        this.isCustomWatermarkListeners.add(listener);
    }
    public void addIsAccuratePolyListener(IsAccuratePolyListener listener) {
        this.isAccuratePolyListeners.add(listener);
    }
    public void addIsOcrCheckFirstListener(IsOcrCheckFirstListener listener) {
        this.isOcrCheckFirstListeners.add(listener);
    }
    public void addIsInternationalListener(IsInternationalListener listener) {
        this.isInternationalListeners.add(listener);
    }
    public void addUpdateTimeListener(UpdateTimeListener listener) {
        this.updateTimeListeners.add(listener);
    }
    /**
     * The same rules apply to every add method: it appends to that setting's list, and nothing
     * stops the same listener from being added again.
     */
    public void addPaperTypeListener(PaperTypeListener listener) {
        this.paperTypeListeners.add(listener);
    }
    public void addLabelsListener(LabelsListener listener) {
        this.labelsListeners.add(listener);
    }
    public void addPenTipsListener(PenTipsListener listener) {
        this.penTipsListeners.add(listener);
    }
    public void addLangListener(LangListener listener) {
        this.langListeners.add(listener);
    }
    public void addAppVersionListener(AppVersionListener listener) {
        this.appVersionListeners.add(listener);
    }
    public void addApiVersionListener(ApiVersionListener listener) {
        this.apiVersionListeners.add(listener);
    }
    public void addMyWatermarkListener(MyWatermarkListener listener) {
        this.myWatermarkListeners.add(listener);
    }
    public void addSiriActivityTypesListener(SiriActivityTypesListener listener) {
        this.siriActivityTypesListeners.add(listener);
    }
    public void addCurrentNotebookListener(CurrentNotebookListener listener) {
        this.currentNotebookListeners.add(listener);
    }
    public void addCurrentNotebookIdListener(CurrentNotebookIdListener listener) {
        this.currentNotebookIdListeners.add(listener);
    }
    public void addCurrentNotebookUsedNumListener(CurrentNotebookUsedNumListener listener) {
        this.currentNotebookUsedNumListeners.add(listener);
    }
    public void addCurrentNotebookUsedPagesListener(CurrentNotebookUsedPagesListener listener) {
        this.currentNotebookUsedPagesListeners.add(listener);
    }
    public void addPenPermissionListener(PenPermissionListener listener) {
        this.penPermissionListeners.add(listener);
    }
    public void addCurrentNotebookInfoListener(CurrentNotebookInfoListener listener) {
        this.currentNotebookInfoListeners.add(listener);
    }
    public void addRecentNotebookBuyRecordListener(RecentNotebookBuyRecordListener listener) {
        this.recentNotebookBuyRecordListeners.add(listener);
    }
    public void addAppVersionCodeListener(AppVersionCodeListener listener) {
        this.appVersionCodeListeners.add(listener);
    }
    public void addIsCameraGridOnListener(IsCameraGridOnListener listener) {
        this.isCameraGridOnListeners.add(listener);
    }
    public void addPuzzleCountListener(PuzzleCountListener listener) {
        this.puzzleCountListeners.add(listener);
    }
    public void addChannelListener(ChannelListener listener) {
        this.channelListeners.add(listener);
    }
    public void addPkgNameListener(PkgNameListener listener) {
        this.pkgNameListeners.add(listener);
    }
    public void addIdfaListener(IdfaListener listener) {
        this.idfaListeners.add(listener);
    }


    /**
     * Removes the first entry equal to the listener. If it was added twice, one copy remains;
     * removing a listener that was never added does nothing.
     */
    public void removeTokenListener(TokenListener listener) {
        this.tokenListeners.remove(listener);
    }

    public void removeCosTokenListener(CosTokenListener listener) {
        this.cosTokenListeners.remove(listener);
    }

    public void removeAvatarListener(AvatarListener listener) {
        this.avatarListeners.remove(listener);
    }

    public void removeNickNameListener(NickNameListener listener) {
        this.nickNameListeners.remove(listener);
    }

    public void removeLocalListener(LocalListener listener) {
        this.localListeners.remove(listener);
    }

    public void removeDeviceIdListener(DeviceIdListener listener) {
        this.deviceIdListeners.remove(listener);
    }

    public void removeUserIdListener(UserIdListener listener) {
        this.userIdListeners.remove(listener);
    }

    /**
     * Must be given the same listener object that was added, or one equal to it, for the entry to
     * be removed.
     */
    public void removeCloudInfoListener(CloudInfoListener listener) {
        this.cloudInfoListeners.remove(listener);
    }

    public void removeVipInfoListener(VipInfoListener listener) {
        this.vipInfoListeners.remove(listener);
    }

    public void removeColorFilterListener(ColorFilterListener listener) {
        this.colorFilterListeners.remove(listener);
    }

    public void removeIsPicAutoCropListener(IsPicAutoCropListener listener) {
        this.isPicAutoCropListeners.remove(listener);
    }

    public void removeNormalCountListener(NormalCountListener listener) {
        this.normalCountListeners.remove(listener);
    }

    public void removeTranslateCountListener(TranslateCountListener listener) {
        this.translateCountListeners.remove(listener);
    }

    public void removeIsCameraAutoCropListener(IsCameraAutoCropListener listener) {
        this.isCameraAutoCropListeners.remove(listener);
    }

    public void removeWatermarkListener(WatermarkListener listener) {
        this.watermarkListeners.remove(listener);
    }

    public void removeIsCustomWatermarkListener(IsCustomWatermarkListener listener) {
        this.isCustomWatermarkListeners.remove(listener);
    }

    public void removeIsAccuratePolyListener(IsAccuratePolyListener listener) {
        this.isAccuratePolyListeners.remove(listener);
    }

    public void removeIsOcrCheckFirstListener(IsOcrCheckFirstListener listener) {
        this.isOcrCheckFirstListeners.remove(listener);
    }

    public void removeIsInternationalListener(IsInternationalListener listener) {
        this.isInternationalListeners.remove(listener);
    }

    public void removeUpdateTimeListener(UpdateTimeListener listener) {
        this.updateTimeListeners.remove(listener);
    }

    public void removePaperTypeListener(PaperTypeListener listener) {
        this.paperTypeListeners.remove(listener);
    }

    public void removeLabelsListener(LabelsListener listener) {
        this.labelsListeners.remove(listener);
    }

    public void removePenTipsListener(PenTipsListener listener) {
        this.penTipsListeners.remove(listener);
    }

    public void removeLangListener(LangListener listener) {
        this.langListeners.remove(listener);
    }

    public void removeAppVersionListener(AppVersionListener listener) {
        this.appVersionListeners.remove(listener);
    }

    public void removeApiVersionListener(ApiVersionListener listener) {
        this.apiVersionListeners.remove(listener);
    }

    public void removeMyWatermarkListener(MyWatermarkListener listener) {
        this.myWatermarkListeners.remove(listener);
    }

    public void removeSiriActivityTypesListener(SiriActivityTypesListener listener) {
        this.siriActivityTypesListeners.remove(listener);
    }

    public void removeCurrentNotebookListener(CurrentNotebookListener listener) {
        this.currentNotebookListeners.remove(listener);
    }

    public void removeCurrentNotebookIdListener(CurrentNotebookIdListener listener) {
        this.currentNotebookIdListeners.remove(listener);
    }

    public void removeCurrentNotebookUsedNumListener(CurrentNotebookUsedNumListener listener) {
        this.currentNotebookUsedNumListeners.remove(listener);
    }

    public void removeCurrentNotebookUsedPagesListener(CurrentNotebookUsedPagesListener listener) {
        this.currentNotebookUsedPagesListeners.remove(listener);
    }

    public void removePenPermissionListener(PenPermissionListener listener) {
        this.penPermissionListeners.remove(listener);
    }

    public void removeCurrentNotebookInfoListener(CurrentNotebookInfoListener listener) {
        this.currentNotebookInfoListeners.remove(listener);
    }

    public void removeRecentNotebookBuyRecordListener(RecentNotebookBuyRecordListener listener) {
        this.recentNotebookBuyRecordListeners.remove(listener);
    }

    public void removeAppVersionCodeListener(AppVersionCodeListener listener) {
        this.appVersionCodeListeners.remove(listener);
    }

    public void removeIsCameraGridOnListener(IsCameraGridOnListener listener) {
        this.isCameraGridOnListeners.remove(listener);
    }

    public void removePuzzleCountListener(PuzzleCountListener listener) {
        this.puzzleCountListeners.remove(listener);
    }

    public void removeChannelListener(ChannelListener listener) {
        this.channelListeners.remove(listener);
    }

    public void removePkgNameListener(PkgNameListener listener) {
        this.pkgNameListeners.remove(listener);
    }

    public void removeIdfaListener(IdfaListener listener) {
        this.idfaListeners.remove(listener);
    }

    /**
     * Drops every token listener at once, including ones other callers registered. Stored values
     * are not affected.
     */
    public void clearTokenListeners() {
        this.tokenListeners.clear();
    }

    public void clearCosTokenListeners() {
        this.cosTokenListeners.clear();
    }

    public void clearAvatarListeners() {
        this.avatarListeners.clear();
    }

    public void clearNickNameListeners() {
        this.nickNameListeners.clear();
    }

    public void clearLocalListeners() {
        this.localListeners.clear();
    }

    public void clearDeviceIdListeners() {
        this.deviceIdListeners.clear();
    }

    public void clearUserIdListeners() {
        this.userIdListeners.clear();
    }

    /**
     * Empties only the cloudInfo list; other settings keep their listeners, and clearAll does not
     * call any of these clear methods.
     */
    public void clearCloudInfoListeners() {
        this.cloudInfoListeners.clear();
    }

    public void clearVipInfoListeners() {
        this.vipInfoListeners.clear();
    }

    public void clearColorFilterListeners() {
        this.colorFilterListeners.clear();
    }

    public void clearIsPicAutoCropListeners() {
        this.isPicAutoCropListeners.clear();
    }

    public void clearNormalCountListeners() {
        this.normalCountListeners.clear();
    }

    public void clearTranslateCountListeners() {
        this.translateCountListeners.clear();
    }

    public void clearIsCameraAutoCropListeners() {
        this.isCameraAutoCropListeners.clear();
    }

    public void clearWatermarkListeners() {
        this.watermarkListeners.clear();
    }

    public void clearIsCustomWatermarkListeners() {
        this.isCustomWatermarkListeners.clear();
    }

    public void clearIsAccuratePolyListeners() {
        this.isAccuratePolyListeners.clear();
    }

    public void clearIsOcrCheckFirstListeners() {
        this.isOcrCheckFirstListeners.clear();
    }

    public void clearIsInternationalListeners() {
        this.isInternationalListeners.clear();
    }

    public void clearUpdateTimeListeners() {
        this.updateTimeListeners.clear();
    }

    public void clearPaperTypeListeners() {
        this.paperTypeListeners.clear();
    }

    public void clearLabelsListeners() {
        this.labelsListeners.clear();
    }

    public void clearPenTipsListeners() {
        this.penTipsListeners.clear();
    }

    public void clearLangListeners() {
        this.langListeners.clear();
    }

    public void clearAppVersionListeners() {
        this.appVersionListeners.clear();
    }

    public void clearApiVersionListeners() {
        this.apiVersionListeners.clear();
    }

    public void clearMyWatermarkListeners() {
        this.myWatermarkListeners.clear();
    }

    public void clearSiriActivityTypesListeners() {
        this.siriActivityTypesListeners.clear();
    }

    public void clearCurrentNotebookListeners() {
        this.currentNotebookListeners.clear();
    }

    public void clearCurrentNotebookIdListeners() {
        this.currentNotebookIdListeners.clear();
    }

    public void clearCurrentNotebookUsedNumListeners() {
        this.currentNotebookUsedNumListeners.clear();
    }

    public void clearCurrentNotebookUsedPagesListeners() {
        this.currentNotebookUsedPagesListeners.clear();
    }

    public void clearPenPermissionListeners() {
        this.penPermissionListeners.clear();
    }

    public void clearCurrentNotebookInfoListeners() {
        this.currentNotebookInfoListeners.clear();
    }

    public void clearRecentNotebookBuyRecordListeners() {
        this.recentNotebookBuyRecordListeners.clear();
    }

    public void clearAppVersionCodeListeners() {
        this.appVersionCodeListeners.clear();
    }

    public void clearIsCameraGridOnListeners() {
        this.isCameraGridOnListeners.clear();
    }

    public void clearPuzzleCountListeners() {
        this.puzzleCountListeners.clear();
    }

    public void clearChannelListeners() {
        this.channelListeners.clear();
    }

    public void clearPkgNameListeners() {
        this.pkgNameListeners.clear();
    }

    public void clearIdfaListeners() {
        this.idfaListeners.clear();
    }

    /**
     * Returns the same literal used by the cloudInfo get, set, has and remove methods. The literal
     * is repeated in each place rather than shared, so renaming a key means editing every
     * occurrence, including getPrefKeys.
     */
    public String getCloudInfoKey() {
        return "cloudInfo";
    }

    public String getVipInfoKey() {
        return "vipInfo";
    }

    public String getColorFilterKey() {
        return "ocr_colorFilter";
    }

    public String getIsPicAutoCropKey() {
        return "ocr_isPicAutoCrop";
    }

    public String getNormalCountKey() {
        return "ocr_normalCount";
    }

    public String getTranslateCountKey() {
        return "ocr_translateCount";
    }

    public String getPaperTypeKey() {
        return "ocr_paperType";
    }

    public String getLabelsKey() {
        return "ocr_labels";
    }

    public String getPenTipsKey() {
        return "pen_tips";
    }

    public String getLangKey() {
        return "lang";
    }

    public String getAppVersionKey() {
        return "appVersion";
    }

    public String getApiVersionKey() {
        return "apiVersion";
    }

    public String getIsCameraAutoCropKey() {
        return "ocr_isCameraAutoCrop";
    }

    public String getWatermarkKey() {
        return "watermark";
    }

    public String getIsCustomWatermarkKey() {
        return "isCustomWatermark";
    }

    public String getIsAccuratePolyKey() {
        return "ocr_isAccuratePoly";
    }

    public String getIsOcrCheckFirstKey() {
        return "isOcrCheckFirst";
    }

    public String getIsInternationalKey() {
        return "isInternational";
    }

    public String getUpdateTimeKey() {
        return "ocr_updateTime";
    }

    /**
     * Returns the literal the token accessors use. Callers needing the key string can use these
     * methods instead of retyping it, which keeps them in step with the accessors.
     */
    public String getTokenKey() {
        return "token";
    }

    public String getCurrentNotebookInfoKey() {
        return "currentNotebookInfo";
    }

    public String getRecentNotebookBuyRecordKey() {
        return "recentNotebookBuyRecord";
    }

    public String getAppVersionCodeKey() {
        return "appVersionCode";
    }

    public String getIsCameraGridOnKey() {
        return "ocr_isCameraGridOn";
    }

    public String getPuzzleCountKey() {
        return "ocrPuzzleCount";
    }

    public String getChannelKey() {
        return "channel";
    }

    public String getMyWatermarkKey() {
        return "myWatermark";
    }

    public String getSiriActivityTypesKey() {
        return "siriActivityTypes";
    }

    public String getCurrentNotebookKey() {
        return "currentNotebook";
    }

    public String getCurrentNotebookIdKey() {
        return "currentNotebookId";
    }

    public String getCurrentNotebookUsedNumKey() {
        return "currentNotebookUsedNum";
    }

    public String getCurrentNotebookUsedPagesKey() {
        return "currentNotebookUsedPages";
    }

    public String getPenPermissionKey() {
        return "penPermission";
    }

    public String getPkgNameKey() {
        return "pkgName";
    }

    public String getIdfaKey() {
        return "idfa";
    }

    public String getUserKey() {
        return "User";
    }

    public String getCosTokenKey() {
        return "cosToken";
    }

    public String getAvatarKey() {
        return "avatar";
    }

    public String getNickNameKey() {
        return "nickName";
    }

    public String getLocalKey() {
        return "local";
    }

    public String getDeviceIdKey() {
        return "deviceId";
    }

    public String getUserIdKey() {
        return "userId";
    }


    /**
     * Each setting has its own single-method callback interface extending the shared Listener
     * type. The parameter type matches the setter's, so four of these take objects and the rest
     * take String.
     */
    public interface TokenListener extends Listener{
        void onValueChanged(String value);
    }public interface CosTokenListener extends Listener{
        void onValueChanged(String value);
    }public interface AvatarListener extends Listener{
        void onValueChanged(String value);
    }public interface NickNameListener extends Listener{
        void onValueChanged(String value);
    }public interface LocalListener extends Listener{
        void onValueChanged(String value);
    }public interface DeviceIdListener extends Listener{
        void onValueChanged(String value);
    }public interface UserIdListener extends Listener{
        void onValueChanged(String value);
    }public interface CloudInfoListener extends Listener{
        /**
         * Called with the LocationInfo passed to setCloudInfo, after its converted text has been
         * written.
         */
        void onValueChanged(LocationInfo value);
    }public interface VipInfoListener extends Listener{
        void onValueChanged(VipInfo value);
    }public interface ColorFilterListener extends Listener{
        /**
         * Receives the ProcessModeType given to setColorFilter, not the text stored under
         * "ocr_colorFilter".
         */
        void onValueChanged(ProcessModeType value);
    }public interface IsPicAutoCropListener extends Listener{
        void onValueChanged(String value);
    }public interface NormalCountListener extends Listener{
        void onValueChanged(String value);
    }public interface TranslateCountListener extends Listener{
        void onValueChanged(String value);
    }public interface IsCameraAutoCropListener extends Listener{
        void onValueChanged(String value);
    }public interface WatermarkListener extends Listener{
        void onValueChanged(String value);
    }public interface IsCustomWatermarkListener extends Listener{
        void onValueChanged(String value);
    }public interface IsAccuratePolyListener extends Listener{
        void onValueChanged(String value);
    }public interface IsOcrCheckFirstListener extends Listener{
        void onValueChanged(String value);
    }public interface IsInternationalListener extends Listener{
        void onValueChanged(String value);
    }public interface UpdateTimeListener extends Listener{
        void onValueChanged(String value);
    }public interface PaperTypeListener extends Listener{
        /**
         * Receives the PaperInfo passed to setPaperType, after the converter's text has been
         * applied.
         */
        void onValueChanged(PaperInfo value);
    }public interface LabelsListener extends Listener{
        void onValueChanged(String value);
    }public interface PenTipsListener extends Listener{
        void onValueChanged(String value);
    }public interface LangListener extends Listener{
        void onValueChanged(String value);
    }public interface AppVersionListener extends Listener{
        void onValueChanged(String value);
    }public interface ApiVersionListener extends Listener{
        void onValueChanged(String value);
    }public interface MyWatermarkListener extends Listener{
        void onValueChanged(String value);
    }public interface SiriActivityTypesListener extends Listener{
        void onValueChanged(String value);
    }public interface CurrentNotebookListener extends Listener{
        void onValueChanged(String value);
    }public interface CurrentNotebookIdListener extends Listener{
        void onValueChanged(String value);
    }public interface CurrentNotebookUsedNumListener extends Listener{
        void onValueChanged(String value);
    }public interface CurrentNotebookUsedPagesListener extends Listener{
        void onValueChanged(String value);
    }public interface PenPermissionListener extends Listener{
        void onValueChanged(String value);
    }public interface CurrentNotebookInfoListener extends Listener{
        void onValueChanged(String value);
    }public interface RecentNotebookBuyRecordListener extends Listener{
        void onValueChanged(String value);
    }public interface AppVersionCodeListener extends Listener{
        void onValueChanged(String value);
    }public interface IsCameraGridOnListener extends Listener{
        void onValueChanged(String value);
    }public interface PuzzleCountListener extends Listener{
        void onValueChanged(String value);
    }public interface ChannelListener extends Listener{
        void onValueChanged(String value);
    }public interface PkgNameListener extends Listener{
        void onValueChanged(String value);
    }public interface IdfaListener extends Listener{
        /**
         * Called with the text passed to setIdfa, which may be null when the key was just removed
         * through that setter.
         */
        void onValueChanged(String value);
    }
}
