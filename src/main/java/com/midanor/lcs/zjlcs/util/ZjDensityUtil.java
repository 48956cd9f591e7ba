/*
 * Converts between dp and pixels and reads screen metrics through a statically held Context. That
 * Context defaults to the application context when the class loads and can be replaced with
 * setContext.
 */
package com.midanor.lcs.zjlcs.util;

import android.content.Context;

import com.midanor.lcs.zjlcs.AppContext;

//像素换算工具类
public class ZjDensityUtil {

    private ZjDensityUtil() {
    }

    /**
     * Zero until setDensity is called, and in that case the conversions fall back to
     * defaultDensity. getDensity ignores this field and reads the live display metrics instead.
     */
    private static float density;// 设备屏幕像素密度
    /**
     * Taken from AppContext during class initialisation, so AppContext must be ready before this
     * class is first touched.
     */
    private static Context context = AppContext.getAppContext();// 上下文
    private static float defaultDensity = 1.5f;// 默认是1.5

    public static void setDensity(float density) {
        ZjDensityUtil.density = density;
    }

    public static void setContext(Context context) {
        ZjDensityUtil.context = context;
    }

    /**
     * 获取设备屏幕密度
     *
     * @return
     */
    public static float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        int width = context.getResources().getDisplayMetrics().widthPixels;// 屏幕宽度（像素）
        return width;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getScreenHeight() {
        int height = context.getResources().getDisplayMetrics().heightPixels;// 屏幕高度（像素）
        return height;
    }

    /**
     * 根据手机的分辨率从dp转成px
     *
     * @param dip
     * @return
     */
    public static int dip2px(float dip) {
        float scale = density;
        if (scale == 0) {
            scale = defaultDensity;
        }
        // Adding 0.5 before truncating rounds to the nearest integer for positive values. For
        // example, 3 dp × 1.5 = 4.5, plus 0.5 = 5.0, which gives 5 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px(像素)转成dp
     *
     * @param px
     * @return
     */
    public static int px2dip(float px) {
        float scale = density;
        if (scale == 0) {
            scale = defaultDensity;
        }
        // Same rounding. For example, 5 px / 1.5 ≈ 3.33, plus 0.5 ≈ 3.83, which gives 3 dp.
        return (int) (px / scale + 0.5f);
    }
}
