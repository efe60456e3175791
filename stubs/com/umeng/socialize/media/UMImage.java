package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK's image content: an image the platform's app can read, from a
 * resource or a file (through the app's FileProvider, authority package name + ".provider").
 */
public class UMImage {

    private final Uri uri;

    public UMImage(Context context, int resId) {
        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
    }

    /** ACTION_SEND has no thumbnail slot: the receiving app makes its own preview. */
    public void setThumb(UMImage thumb) {
    }

    /** Fills an ACTION_SEND intent with this image; used by ShareAction. */
    public void putInto(Intent intent) {
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
