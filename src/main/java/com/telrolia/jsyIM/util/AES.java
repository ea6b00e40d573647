/*
 * Decrypts URL-safe Base64 text with AES in ECB mode with PKCS5 padding, and gives null on any
 * failure.
 */
package com.telrolia.jsyIM.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密（ECB/PKCS5Padding，密文为Base64）
 */
public class AES {

    /**
     * 解密失败时返回null
     */
    public byte[] decrypt(String content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // The key must be 16, 24 or 32 bytes long. Bad Base64, a bad key or bad padding all
            // end up in the catch.
            return cipher.doFinal(Base64.decode(content, Base64.URL_SAFE));
        } catch (Exception e) {
            return null;
        }
    }
}
