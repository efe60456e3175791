package org.norletia.common.util.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * The directory dirPath (absolute, or relative to the app's external files dir, falling back to
     * its internal files dir), created when missing.
     */
    public static File getDir(Context context, String dirPath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isAbsolute()) {
            File root = context.getExternalFilesDir(null);
            dir = new File(root != null ? root : context.getFilesDir(), dirPath);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        return dir;
    }
}
