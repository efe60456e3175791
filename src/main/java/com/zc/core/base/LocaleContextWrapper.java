/*
 * Builds a context whose configuration carries the language chosen in user settings, and records
 * the matching language tag in LocaleUtil.
 */
package com.zc.core.base;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.norletia.base.config.UserSettings;
import com.norletia.base.model.LanguageType;
import com.norletia.base.util.LocaleUtil;

import java.util.Locale;

public class LocaleContextWrapper {

  private LocaleContextWrapper() {

  }

  public static Context wrap(@NonNull Context context, @NonNull Configuration configuration) {
    // Returns a new context; the context passed in is left unchanged.
    return context.createConfigurationContext(configuration);
  }

  public static Context wrap(@NonNull Context context) {
    String lang = UserSettings.getUserPreferences().getLocal();
    Locale locale = Locale.getDefault();
    // A stored zh or en code forces that locale; any other value keeps the device default and only
    // picks the tag, zh-Hans when the device language contains zh and en otherwise.
    if (lang.equals(LanguageType.zh.getLanguageCode())) {
      locale = Locale.CHINESE;
      LocaleUtil.setLocale("zh-Hans");
    } else if (lang.equals(LanguageType.en.getLanguageCode())) {
      locale = Locale.ENGLISH;
      LocaleUtil.setLocale("en");
    } else {
      if (locale.getLanguage().contains("zh")) {
        LocaleUtil.setLocale("zh-Hans");
      } else {
        LocaleUtil.setLocale("en");
      }
    }
    // Taken from the given context, so all its other settings carry over into the new context.
    Configuration configuration = context.getResources().getConfiguration();
    configuration.setLocale(locale);
    return wrap(context, configuration);
  }
}
