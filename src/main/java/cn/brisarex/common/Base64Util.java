/*
 * Converts between byte arrays and Base64 text using Android's DEFAULT flag, which wraps the
 * output into lines. decode reads the text's UTF-8 bytes back into the original array.
 */
package cn.brisarex.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 字节数组与 Base64 文本互转（本地缓存图片用）。
 */
public class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decode(String str) throws UnsupportedEncodingException {
        return Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
    }
}
