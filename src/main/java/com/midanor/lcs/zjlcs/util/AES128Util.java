/*
 * Encrypts and decrypts interface message text with AES in CBC mode and PKCS5 padding, carrying
 * the ciphertext as Base64 text. Both directions build a fresh Cipher from the same fixed key and
 * IV, so any output of encrypt decrypts back to its input with decrypt.
 */
package com.midanor.lcs.zjlcs.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口报文加解密：AES-128-CBC，PKCS5 填充，密文以 Base64 文本传输。
 */
public class AES128Util {

    /** 16 字节密钥 */
    private static final String KEY = "YOUR_AES128_KEY_";
    /** 16 字节偏移量 */
    private static final String IV = "YOUR_AES128_IV__";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AES128Util() {
    }

    /** 加密 UTF-8 明文，返回 Base64 密文 */
    public static String encrypt(String content) {
        try {
            // The plaintext is encoded as UTF-8 before encryption, and any checked crypto failure
            // is rethrown unchecked, so callers get a String or an IllegalStateException.
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 解密 Base64 密文，返回 UTF-8 明文 */
    public static String decrypt(String content) {
        try {
            // The input is trimmed before Base64 decoding, so surrounding spaces or newlines are
            // ignored; malformed Base64 makes the decoder throw IllegalArgumentException.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(content.trim()));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not valid AES128 text", e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 byte length decides the AES key size.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
