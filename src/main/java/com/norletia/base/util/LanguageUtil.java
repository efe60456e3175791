/*
 * Reads language options from app resources, where each entry is text of the form code,name, and
 * maps display names to codes. The auto_lang_code string uses the same form, and getLanguageCode
 * falls back to it for an empty or "auto" selection.
 */
package com.norletia.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.base.model.R;

import org.norletia.common.util.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LanguageUtil {
    private static final String LOG_TAG = "LanguageConstant";


    public static List<LanguageItem> getLanguages(Context context) {
        String[] languages = context.getResources().getStringArray(R.array.language);
        List<LanguageItem> languageItems = new ArrayList<>();
        for (String s : languages) {
            Logger.log(LOG_TAG, "getLanguages: ", s);
            // Each entry must contain a comma, or l[1] throws ArrayIndexOutOfBoundsException. Any
            // text after a second comma is dropped.
            String[] l = s.split(",");
            languageItems.add(new LanguageItem(l[0], l[1]));
        }
        return languageItems;
    }


    public static LanguageItem getAutoLanguage(Context context) {
        String autoLang = context.getResources().getString(R.string.auto_lang_code);
        String[] l = autoLang.split(",");
        return new LanguageItem(l[0], l[1]);
    }


    public static String getLanguageCode(Context context, String language) {
        if (TextUtils.isEmpty(language) || language.equals("auto")) {
            String autoLang = context.getResources().getString(R.string.auto_lang_code);
            String[] l = autoLang.split(",");
            return l[0];
        }

        String[] languages = context.getResources().getStringArray(R.array.language);

        for (String s : languages) {
            String[] l = s.split(",");
            // Matches on the name part, not the code, and returns the code of the first match. No
            // match gives an empty string.
            if (l[1].equals(language)) {
                return l[0];
            }
        }
        return "";
    }


    public static class LanguageItem {
        public LanguageItem(String code, String name) {
            this.code = code;
            this.name = name;
        }

        String code;
        String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
