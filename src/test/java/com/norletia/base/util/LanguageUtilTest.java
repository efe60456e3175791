/*
 * Checks that LanguageUtil maps names from its own language list back to codes, and that
 * LocaleUtil reads back the stored locale choice. The second test changes the JVM default locale,
 * so each test restores the default it started with.
 */
package com.norletia.base.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    /**
     * JUnit builds a new instance for each test method, so this holds the default as it was before
     * that test.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Without this, the Germany default set at the end of the locale test would carry into
        // later tests in the same JVM.
        Locale.setDefault(saved);
    }

    @Test
    public void mapsLanguageNamesToCodes() {
        Context context = RuntimeEnvironment.getApplication();
        List<LanguageUtil.LanguageItem> languages = LanguageUtil.getLanguages(context);
        LanguageUtil.LanguageItem first = languages.get(0);
        assertEquals(first.getCode(), LanguageUtil.getLanguageCode(context, first.getName()));
        String auto = LanguageUtil.getAutoLanguage(context).getCode();
        // An empty name and "auto" should both give the automatic language's code. An unknown name
        // should give an empty string.
        assertEquals(auto, LanguageUtil.getLanguageCode(context, ""));
        assertEquals(auto, LanguageUtil.getLanguageCode(context, "auto"));
        assertEquals("", LanguageUtil.getLanguageCode(context, "no such language"));
    }

    @Test
    public void theStoredLocaleIsReadBackAndAutoFollowsTheDevice() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        LocaleUtil.setLocale(LocaleUtil.ENGLISH);
        assertEquals(LocaleUtil.ENGLISH, LocaleUtil.getCurrentLocale());

        LocaleUtil.setLocale(LocaleUtil.AUTO_LANGUAGE);
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // With AUTO_LANGUAGE stored, the result follows Locale.getDefault at the time of each
        // call.
        assertEquals(LocaleUtil.CHINESE_SIMPLIFIED, LocaleUtil.getCurrentLocale());
        Locale.setDefault(Locale.GERMANY);
        // A device default with no matching entry, here Germany, falls back to ENGLISH.
        assertEquals(LocaleUtil.ENGLISH, LocaleUtil.getCurrentLocale());
    }
}
