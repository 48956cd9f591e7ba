/*
 * Shows a one-time tip popup over an Activity, keyed by a stored boolean flag, and dims the window
 * while the popup is open. createTips2 asks isFirst whether the key's flag is still true, and
 * isFirst clears it, so the tip appears once per key. The popup shows the given drawable and
 * closes on a tap. On dismiss it restores full window alpha and then calls the listener registered
 * through onDismissListener.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.db.SPUtils;

public class TipsView {

    private onDismissListener dismissListener;

    private static TipsView tipsView;

    /**
     * Synchronized lazy creation of the one shared instance, so the dismiss listener is shared by
     * all callers.
     */
    public static synchronized TipsView getInstance() {
        if (tipsView == null) {
            tipsView = new TipsView();
        }
        return tipsView;
    }

    public void createTips(final Activity activity, String key, int resid, int gravity, boolean flag, int x, int y) {
    }

    public void createTips2(final Activity activity, String key, int resid, int gravity, boolean flag, int x, int y) {
        if (isFirst(key)) {
            // 一个自定义的布局，作为显示的内容
            View contentView = LayoutInflater.from(activity).inflate(
                    R.layout.popup_tips_view, null);
            LinearLayout ll_contacts = (LinearLayout) contentView.findViewById(R.id.ll_contacts);
            ImageView iv = (ImageView) contentView.findViewById(R.id.iv_tips_view);
            // flag true puts the drawable on the outer layout and makes the popup full width;
            // false puts it on the inner ImageView and sizes the popup to its content.
            if (flag) {
                ll_contacts.setBackgroundResource(resid);
            } else {
                iv.setBackgroundResource(resid);
            }
            final PopupWindow popupWindowTips;
            if (flag) {
                popupWindowTips = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                popupWindowTips = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            popupWindowTips.setFocusable(true);
            popupWindowTips.setAnimationStyle(R.style.BottomDialog_Animation);
            // onDismiss calls dismissListener with no null check, so onDismissListener must be
            // called before the popup can close.
            popupWindowTips.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //在这里，一些代码为了窗口关闭的时候背景还原回原本的颜色。
                    setBackgroundAlpha(activity, 1f);
                    dismissListener.onDismiss();
                }
            });
            popupWindowTips.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A tap anywhere on the tip closes it, which runs the dismiss listener above.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowTips.dismiss();
                }
            });
            // 显示时把背景调暗
            setBackgroundAlpha(activity, 0.15f);
            // 设置好参数之后再show--注意popubView的Parent。
            popupWindowTips.showAtLocation(activity.getWindow()
                    .getDecorView(), gravity, x, y);
        }
    }

    public void onDismissListener(onDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    /**
     * 返回true表示第一次显示，返回false表示不是第一显示了
     */
    public boolean isFirst(String key) {
        // Reading and clearing go together: the first call for a key that holds true returns true
        // and stores false, so later calls for that key return false.
        boolean flag = SPUtils.getInstance().getBooleanSP(key);
        if (flag) {
            //标记不是第一次显示了.
            SPUtils.getInstance().setBooleanSP(key, false);
        }
        return flag;
    }

    /**
     * Reads the same flag without clearing it, so repeated calls keep returning the same value.
     */
    public boolean isfirst(String key) {
        return SPUtils.getInstance().getBooleanSP(key);
    }


    // 设置屏幕透明度
    private void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // The alpha applies to the whole Activity window: 0.15 dims it behind the popup, and 1
        // restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface onDismissListener {
        void onDismiss();
    }

}
