package com.norletia.base.model;

import com.norletia.base.util.LocaleUtil;

/**
 * App languages a user can choose; the code is what LocaleUtil stores.
 */
public enum LanguageType {
    zh(LocaleUtil.CHINESE_SIMPLIFIED),
    en(LocaleUtil.ENGLISH);

    private final String languageCode;

    LanguageType(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
