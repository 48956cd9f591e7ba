/*
 * Money arithmetic on decimal strings and doubles through BigDecimal, plus a dp to pixel
 * conversion. The String methods return plain notation without exponents; the double methods go
 * through Double.toString so the binary expansion of a double is not carried into the decimal.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的金额运算（BigDecimal），以及 dp 转 px
 */
public class BigDecimalUtil {

    /** 金额保留的小数位数 */
    private static final int MONEY_SCALE = 2;

    private BigDecimalUtil() {
    }

    /**
     * 四舍五入保留两位小数，如 "12.345" -> "12.35"
     */
    public static String round(String value) {
        // Text that is not a decimal number throws NumberFormatException.
        return new BigDecimal(value).setScale(MONEY_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * v1 - v2，结果按两位小数显示
     */
    public static String subtract(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2))
                .setScale(MONEY_SCALE, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * v1 × v2，保留全部小数位，如 "0.856" × "100" -> "85.600"
     */
    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }

    /**
     * v1 × v2（不丢精度的 double 乘法）
     */
    public static double multiplyDouble(double v1, double v2) {
        // Double.toString gives the shortest decimal form, e.g. 0.1 stays exactly 0.1 rather than
        // its long binary value.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * v1 ÷ v2，四舍五入保留 scale 位小数，如 div(1534, 1000, 2) -> 1.53
     */
    public static double div(double v1, double v2, int scale) {
        // A zero v2 throws ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * dp 转 px
     */
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, e.g. 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5.
        return (int) (dp * scale + 0.5f);
    }
}
