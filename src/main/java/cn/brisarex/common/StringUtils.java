package cn.brisarex.common;

import java.math.BigDecimal;

/**
 * 字符串工具：判空、去 null、去掉小数末尾的 0。
 */
public class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0 时为 true */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null 和拼接出来的 "null" 都显示为空串 */
    public static String clearNull(String str) {
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str;
    }

    /** 去掉小数末尾多余的 0，例如 3.50 显示 3.5，2.0 显示 2 */
    public static String clearZero(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
