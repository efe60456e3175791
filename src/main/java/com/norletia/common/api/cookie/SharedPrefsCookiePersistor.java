/*
 * Stores each cookie's Set-Cookie text under the cache's key, replacing the same cookie stored
 * under the other scheme. On load, it rebuilds cookies by parsing that text against the URL in the
 * key. Writes go through apply, so they reach disk after the call returns.
 */
package com.norletia.common.api.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletia.common.api.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps persistent cookies in SharedPreferences, each under its cache key as a Set-Cookie line.
 */
public class SharedPrefsCookiePersistor {

    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            HttpUrl url = HttpUrl.parse(entry.getKey().substring(0, entry.getKey().lastIndexOf('|')));
            // Entries whose URL or cookie text won't parse are skipped, not deleted.
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            String key = SetCookieCache.keyOf(cookie);
            // A same-named cookie with the other secure flag is the one this replaces.
            editor.remove(cookie.secure() ? "http" + key.substring(5) : "https" + key.substring(4));
            editor.putString(key, cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.keyOf(cookie));
        }
        editor.apply();
    }
}
