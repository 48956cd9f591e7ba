/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes and renders them as 32 lowercase hex
 * characters. Each call gets its own MessageDigest, so no digest object is shared between threads.
 */
package com.midanor.lcs.zjlcs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串。
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    /** 字符串（UTF-8）的 MD5 */
    public static String GetMD5Code(String str) {
        MessageDigest md = md5();
        return toHex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /** 文件内容的 MD5；读不了文件时返回 null */
    public static String getFileMD5Code(File file) {
        MessageDigest md = md5();
        // Reads in 8 KB chunks so a large file is never held in memory at once; an empty file
        // yields the digest of empty input.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(md.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the sign extension: byte 0xAB (-85) gives index 10,
            // 'a', then index 11, 'b', so the output is "ab".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
