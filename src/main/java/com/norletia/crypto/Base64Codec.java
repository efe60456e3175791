package com.norletia.crypto;

import android.util.Base64;

/**
 * Base64 for AesUtil; flags are those of {@link Base64}.
 */
public class Base64Codec {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
