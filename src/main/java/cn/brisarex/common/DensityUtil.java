/*
 * Converts dp to pixels by screen density. The +0.5 before truncation rounds, so 10dp at density
 * 2.75 gives 27.5 + 0.5 = 28.
 */
package cn.brisarex.common;

import android.content.Context;

/**
 * dp 与像素换算。
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /** dp 转像素，四舍五入 */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
