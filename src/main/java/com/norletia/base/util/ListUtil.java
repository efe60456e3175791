package com.norletia.base.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norletia.base.db.picture.Picture;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small helpers on lists, values, text and URLs.
 */
public class ListUtil {

    /**
     * File extension (with its dot, lower case) to MIME type.
     */
    public static final String[][] MIME_TYPES = {
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".webp", "image/webp"},
            {".zip", "application/zip"},
    };

    private static final String[] OFFICE_EXTENSIONS = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"};

    private static final String RANDOM_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Null, an empty collection, map, text or array is empty; any other value is not.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * A full copy of a Parcelable (e.g. a Document with its pictures) made through a Parcel.
     */
    public static Object deepCopy(Object o) {
        if (!(o instanceof Parcelable)) {
            return o;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable((Parcelable) o, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(o.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * Letters and digits, without the look-alikes 0/O, 1/l/I.
     */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * Office files (extension with its dot) are converted before use.
     */
    public static boolean needsConversion(String ext) {
        for (String office : OFFICE_EXTENSIONS) {
            if (office.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The recognized text of the pictures in order, a line break between pages, with line breaks
     * kept when withLine is set.
     */
    public static String toText(List<Picture> pictures, boolean withLine) {
        StringBuilder builder = new StringBuilder();
        if (pictures != null) {
            for (Picture picture : pictures) {
                String text = withLine ? picture.getOcrTextWithLine() : picture.getOcrText();
                if (!TextUtils.isEmpty(text)) {
                    builder.append(builder.length() > 0 ? "\n" : "").append(text);
                }
            }
        }
        return builder.toString();
    }

    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
