/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both methods use the key's bytes directly as the AES key, so the key
 * must encode to 16, 24 or 32 bytes. Failures never throw; instead encrypt returns null and
 * decrypt returns the caller's default.
 */
package com.norletia.crypto;

import androidx.annotation.Nullable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {


    /**
     * 采用 AES ECB 加密
     * @param key 秘钥
     */
    @Nullable
    public static String encrypt(String content, String key) {
        if (content == null || key == null) {
            return null;
        }

        byte[] data_init = null;
        try {

            // key.getBytes and content.getBytes use the platform default charset, and decrypt
            // builds its strings the same way.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); //"算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            data_init = cipher.doFinal(content.getBytes());
        }  catch (Exception e) {
            return null;
        }
        if (data_init == null) {
            return null;
        }

        return Base64Codec.encodeToString(data_init, 0);
    }


    /**
     *
     * @param encryStr  需要解密的字符串
     * @param defaultValue 默认值
     */
    @Nullable
    public static  String decrypt(String encryStr, String defaultValue, String key) {
        if (encryStr == null || key == null) {
            return defaultValue;
        }

        byte[] result = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // 解密
            byte[] decrypt = Base64Codec.decode(encryStr, 0);
            // Malformed Base64, a wrong key or bad padding all throw here and fall through to
            // defaultValue.
            result = cipher.doFinal(decrypt);
        }  catch (Exception e) {
            return defaultValue;
        }

        // An empty plaintext and the literal text "null" are both treated as missing and replaced
        // by defaultValue.
        if (result == null || new String(result).equals("") || new String(result).equals("null")) {
            return defaultValue;
        }
        return new String(result);
    }
}
