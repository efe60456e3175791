package com.umeng.socialize.media;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the Umeng share SDK's web link content. It is sent as text: the title as subject,
 * the description followed by the url as body. The thumbnail has no place in a plain ACTION_SEND
 * text share, so the receiving app draws its own preview.
 */
public class UMWeb {

    private final String title;
    private final String url;
    private final String description;

    public UMWeb(String title, String url, String description, UMImage thumb) {
        this.title = title;
        this.url = url;
        this.description = description;
    }

    /** Fills an ACTION_SEND intent with this link; used by ShareAction. */
    public void putInto(Intent intent) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(description) ? url : description + "\n" + url);
    }
}
