/*
 * Sizes image views so they keep a design aspect ratio on the current screen, and holds the
 * drawable ids and design size used for list items and the home carousel. Both helpers read the
 * screen width from the activity's default display. They pass the design width and height, plus an
 * available width, to NumMath.getTagHeight. The returned value becomes both the layout height and
 * the minimum height.
 */
package com.midanor.lcs.zjlcs.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brisarex.common.NumMath;

import com.midanor.lcs.zjlcs.R;

public class DefaultImageConstant {

    // 核心列表显示
    public final static int GOODS_LIST_ITEM_IMV = R.drawable.default_list_100_100;

    /**
     * Carousel placeholder drawable, paired with the 750 by 356 size constants below, which serve
     * as the width and height arguments.
     */
    public static final int HOME_LUN_BO = R.drawable.default_750_356;
    public static final int HOME_LUN_BO_WIDTH = 750;
    public static final int HOME_LUN_BO_HEIGTH = 356;

    /**
     * @param context
     * @param v
     * @param width   设置控件的尺寸
     * @param margin  控件的左右间隔
     * @param height
     */

    public static void setHeight(Activity context, View v, int width,
            int margin, int height) {

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;

        // The available width is the screen width minus margin, so margin must be the total of
        // both side gaps in pixels.
        int tagHeight = NumMath.getTagHeight(context, width, height,
                screenWidth - margin);

        ViewGroup.LayoutParams params = v.getLayoutParams();

        params.height = tagHeight;

        v.setMinimumHeight(tagHeight);
        v.setLayoutParams(params);

    }

    public static void setWidthFullHeight(Activity context, View v, int width,
            int height) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int tagHeight = NumMath.getTagHeight(context, width, height,
                screenWidth);

        // This cast requires the view's parent to be a FrameLayout; any other LayoutParams type
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
                .getLayoutParams();
        params.height = tagHeight;

        v.setMinimumHeight(tagHeight);
        v.setLayoutParams(params);
        v.requestLayout();

    }
}
