package org.norletia.common.util.util;

import java.io.File;

/**
 * Whole-file text helpers under the names UserSettings uses; the work is done by FileIOUtil.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static String readFileToString(File file) {
        return FileIOUtil.readFile(file);
    }

    public static boolean writeStringToFile(File file, String text) {
        return FileIOUtil.writeFile(file, text);
    }
}
