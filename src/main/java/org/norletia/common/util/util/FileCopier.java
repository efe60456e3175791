package org.norletia.common.util.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and deletes files.
 */
public final class FileCopier {

    /** Asked when the destination already exists: true replaces it. */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    private FileCopier() {
    }

    /**
     * Copies a file. An existing destination is kept when the listener declines to replace it.
     * Returns whether the destination now holds the copy (or the kept file).
     */
    public static boolean copy(File src, File dest, OnReplaceListener listener) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (src.equals(dest)) {
            return true;
        }
        if (dest.exists()) {
            if (listener != null && !listener.onReplace()) {
                return true;
            }
            if (!deleteFile(dest)) {
                return false;
            }
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }

    /** Deletes a file or a whole directory tree; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
