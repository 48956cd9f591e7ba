/*
 * Shows a caller-supplied view inside a full-width popup anchored to the screen bottom, with a
 * title and with confirm and cancel text controls. The constructor builds the popup and wires both
 * controls to dismiss it. showPopupWindow shows it, dims the host activity's window to 0.8 and
 * asks for the soft keyboard. On every dismissal the listener hides the keyboard if it detects one
 * and restores the window alpha to 1, so the dimming is undone however the popup closes.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class PopupWindowBottom {

    private Activity context;
    private OnMakesureListener onMakesureListener;
    private PopupWindow popupWindow;
    private final InputMethodManager inputManager;
    private TextView tv_popup_title;
    private TextView tv_makesure;
    private TextView tv_cancel;

    public PopupWindowBottom(Activity context, View view) {
        this.context = context;
        /*键盘显示隐藏管理*/
        inputManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_bottom, null);
        popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Lets the popup window take input focus, so views inside it can receive keyboard input.
        popupWindow.setFocusable(true);
        //设置归属按类，从下面进入，从下面消失
        popupWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        //消失动作
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The check comes first because toggleSoftInput flips the keyboard state and would
                // open a keyboard that is already closed.
                if (isSoftShowing()) {
                    //如果打开则关闭键盘
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                setScreeAlpha(1);
            }
        });
        tv_popup_title = (TextView) contentView.findViewById(R.id.tv_popup_title);
        tv_makesure = (TextView) contentView.findViewById(R.id.tv_makesure);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the caller's callback; with no listener set, confirming
                // just closes the popup.
                popupWindow.dismiss();
                if (onMakesureListener != null) {
                    onMakesureListener.onClick();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Any children defined in the layout are cleared so the supplied view is the only content;
        // that view must not have a parent yet, since addView throws IllegalStateException
        // otherwise.
        LinearLayout ll_contacts = (LinearLayout) contentView.findViewById(R.id.ll_contacts);
        ll_contacts.removeAllViews();
        //显示的内容
        ll_contacts.addView(view);
    }

    public void setTitle(String title) {
        tv_popup_title.setText(title);
    }

    //设置窗口是从底部还是从顶部出现，或者位于其屏幕之间的其他位置
    public void showPopupWindow(final View view) {
        //在屏幕底部显示出来
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //设置屏幕透明度
        setScreeAlpha(0.8f);
        // The keyboard request runs 100 ms later through the view's message queue instead of
        // straight after showAtLocation returns.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(view, 0);
            }
        }, 100);
    }

    //确认是
    public interface OnMakesureListener {
        void onClick();
    }

    //暴露的方法
    public void setOnMakesureListener(OnMakesureListener onMakesureListener) {
        this.onMakesureListener = onMakesureListener;
    }

    /*
        设置屏幕透明度0.0=透明，1.0完全不透明
     */
    private void setScreeAlpha(float alpha) {
        //拿到当前窗口的参数
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        // Changes the alpha of the whole activity window, not only the popup: 0.8 while shown, 1
        // after dismissal.
        layoutParams.alpha = alpha;
        context.getWindow().setAttributes(layoutParams);
    }

    /*
        软键盘是否显示
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = context.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        //获取当前界面可视部分
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int softBtnsBarHeight = getSoftButtonsBarHeight();
        int deviation = 0;
        //可视部分下方被遮挡的高度
        int visibleHeight = screenHeight - rect.bottom;
        //true为打开，false为关闭
        boolean isSoftShowing = (visibleHeight - softBtnsBarHeight - deviation) != 0;
        // Example with no button bar: decor height 1920, and with the keyboard up the visible
        // frame ends at 1120. That hides 800, and 800 - 0 != 0 gives true. With the keyboard down
        // the frame ends at 1920, giving 0 and false.
        return isSoftShowing;
    }

    /*
        屏幕底部虚拟按键的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // Compares display height without and with system decorations; getRealMetrics needs API
        // 17, as the annotation declares.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取的是手机可用高度，不含虚拟按键
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取手机全部高度，包含虚拟按键
        context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Example: real height 2160 and usable height 2040 give 120. Equal heights give 0, so the
        // result is never negative.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
}
