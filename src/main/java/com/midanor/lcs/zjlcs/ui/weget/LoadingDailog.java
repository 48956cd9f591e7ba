/*
 * Builds a non-cancellable loading dialog, through createLoadingDialog, that shows a message
 * beside a frame-animated image. show and dismiss return without acting when no host Activity is
 * known, when it is finishing, or when the dialog is already in the target state. Failures from
 * the underlying calls are printed rather than thrown.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class LoadingDailog extends Dialog {
    /**
     * Host Activity read by the show and dismiss guards; only the two-argument constructor sets
     * it, so with the other constructor both calls return without acting.
     */
    private Activity activity;
    public LoadingDailog(Context context) {
        super(context);
    }

    public LoadingDailog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    public static LoadingDailog createLoadingDialog(Context context, String msg) {
        LoadingDailog loadingDailog = new LoadingDailog(context,R.style.loading_dialog);// 创建自定义样式dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_layout, null);// 得到加载view
        TextView tvPause = (TextView) v.findViewById(R.id.message);
        tvPause.setText(msg);// 设置加载信息
        ImageView ivNet = (ImageView) v.findViewById(R.id.iv_net);
        ivNet.setBackgroundResource(R.drawable.loading_dailog);
        // The background drawable must inflate to an AnimationDrawable for this cast; the
        // animation is started before the dialog is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivNet.getBackground();
        animationDrawable.start();

        loadingDailog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

        loadingDailog.setCancelable(false);// 是否可以按“返回键”消失

        return loadingDailog;
    }

    /**
     * 屏蔽Dialog取消功能
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //屏蔽Dialog取消功能
                // Only the first back event is consumed; repeats from a held key go to Dialog's
                // own handling.
                if (event.getRepeatCount() == 0) {
                    return true; //不执行父类点击事件
                }
        }
        return super.onKeyDown(keyCode, event); //执行父类点击事件
    }

    @Override
    public void show() {
        //防止崩溃
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        // Errors raised while showing the window are printed and dropped, so callers never see
        // them.
        try {
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        //防止崩溃
        if (activity == null || activity.isFinishing() || !isShowing()) {
            return;
        }
        // Errors raised while removing the window are printed and dropped.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
