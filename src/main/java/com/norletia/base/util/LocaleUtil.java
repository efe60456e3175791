/*
 * Stores the user's language choice in UserSettings and reads it back, turning the "auto" choice
 * into a concrete code taken from the device locale.
 */
package com.norletia.base.util;

import android.text.TextUtils;

import com.norletia.base.config.UserSettings;

import java.util.Locale;

public class LocaleUtil {
    private static final String TAG = "LocaleUtil";
    /**
     * 简体中文
     */
    public static final String CHINESE_SIMPLIFIED = "zh-Hans";

    public final static String LOCALE_KEY = "LOCALE";

    /**
     * 英语
     */
    public static final String ENGLISH = "en";

    /**
     * 自动识别
     */
    public static final String AUTO_LANGUAGE = "auto";

    /**
     * 获取当前Locale
     */
    public static String getCurrentLocale() {
        String language = UserSettings.getUserPreferences().getLang();
        if (TextUtils.equals(language, AUTO_LANGUAGE)) {
            Locale locale = Locale.getDefault();
            String l = locale.getLanguage() + "-" + locale.getCountry();
            // Only the language prefix decides: any zh locale, whatever its country, gives
            // zh-Hans, and every other locale gives en. A stored value other than auto is returned
            // unchanged.
            if (l.startsWith("zh")) {
                language = CHINESE_SIMPLIFIED;
            } else {
                language = ENGLISH;
            }
        }
        return language;
    }

    public static void setLocale(String code) {
        UserSettings.getUserPreferences().setLang(code);
    }
}
