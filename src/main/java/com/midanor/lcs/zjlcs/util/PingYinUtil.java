/*
 * Maps each character of a string to a lowercase initial. ASCII is lowercased, and a character
 * that encodes to two GB2312 bytes is turned into an area/position code and looked up in sorted
 * boundary ranges. Anything else is copied through unchanged.
 */
package com.midanor.lcs.zjlcs.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 汉字转拼音首字母（用于字母索引和排序），如 "李四abc" -> "lsabc"
 * <p>
 * 按 GB2312 一级汉字（按拼音排序）的区位码范围取首字母；ASCII 字符转小写后原样保留；
 * 其它字符（二级汉字、符号等）原样保留。
 */
public class PingYinUtil {

    /** 各首字母在 GB2312 中的起始区位码（区号×100+位号），最后一项为一级汉字的结束边界 */
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * There are 23 letters against 24 boundaries. Letter i covers codes from SEC_POS_VALUES[i] up
     * to but not including SEC_POS_VALUES[i + 1], so no code maps to i, u or v.
     */
    private static final char[] FIRST_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static final Charset GB2312 = Charset.forName("GB2312");

    private PingYinUtil() {
    }

    /**
     * 取字符串的拼音首字母串（小写）；null 返回 ""
     */
    public static String getPingYin(String src) {
        if (src == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c < 128) {
                sb.append(Character.toLowerCase(c));
                continue;
            }
            char letter = firstLetter(c);
            sb.append(letter != 0 ? letter : c);
        }
        return sb.toString().toLowerCase(Locale.US);
    }

    /**
     * 一级汉字的拼音首字母，不是一级汉字返回 0
     */
    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Characters that GB2312 cannot encode come back as a single replacement byte, so they
        // fail this check and are kept unchanged.
        if (bytes.length != 2) {
            return 0;
        }
        // Subtracting 0xA0 from each byte gives the area and position. Bytes 0xB0 0xA1 give 16*100
        // + 1 = 1601, the first 'a' code; a code of 3300 lies in 3212..3471 and gives 'l'.
        int area = (bytes[0] & 0xff) - 0xa0;
        int pos = (bytes[1] & 0xff) - 0xa0;
        int code = area * 100 + pos;
        if (code < SEC_POS_VALUES[0] || code >= SEC_POS_VALUES[SEC_POS_VALUES.length - 1]) {
            return 0;
        }
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        return 0;
    }
}
