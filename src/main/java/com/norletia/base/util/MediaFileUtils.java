/*
 * Looks up a path's extension in ListUtil.MIME_TYPES and returns the matching MIME type with a
 * kind: image for any "image/" type, other for the rest.
 */
package com.norletia.base.util;

import java.util.Locale;

/**
 * Tells the kind of a file from its extension, by the table in ListUtil.MIME_TYPES.
 */
public class MediaFileUtils {

    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_OTHER = 2;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /**
     * Null for a path without a known extension.
     */
    public static MediaFileType getFileType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // The dot stays in the extension and case is folded with Locale.ROOT, so "a.JPG" gives
        // ".jpg" and only table keys that start with a dot can match; the first matching row wins.
        String ext = path.substring(dot).toLowerCase(Locale.ROOT);
        for (String[] entry : ListUtil.MIME_TYPES) {
            if (entry[0].equals(ext)) {
                int type = entry[1].startsWith("image/") ? FILE_TYPE_IMAGE : FILE_TYPE_OTHER;
                return new MediaFileType(type, entry[1]);
            }
        }
        return null;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }
}
