/*
 * Closes any number of streams or other closeables in one call without letting an IOException
 * escape, so it can be called inside finally blocks.
 */
package org.norletia.common.util.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    /** Closes each non-null closeable, ignoring failures. */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Only IOException is caught; a RuntimeException from close stops the loop and
                    // reaches the caller.
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
