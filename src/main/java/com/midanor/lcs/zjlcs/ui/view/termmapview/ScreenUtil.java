package com.midanor.lcs.zjlcs.ui.view.termmapview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * 屏幕尺寸、dp/sp 换算与软键盘高度的工具方法。
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to px, rounded: 130dp at density 3 gives 390.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp to px, rounded, using the font scale.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Height the soft keyboard takes off the bottom of the activity's window: the part of the
     * root view not in its visible frame. 0 when the keyboard is hidden or the context is not an
     * Activity.
     */
    public static int getKeyboardHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        View decorView = ((Activity) context).getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int hidden = decorView.getRootView().getHeight() - rect.bottom;
        // Navigation bars also cover the bottom; anything under 100dp is not a keyboard.
        return hidden > dip2px(context, 100) ? hidden : 0;
    }

    public static boolean isKeyBoardShow(Activity activity) {
        return getKeyboardHeight(activity) > 0;
    }
}
