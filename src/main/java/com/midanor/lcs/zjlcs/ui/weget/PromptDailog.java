/*
 * Builds a message dialog with a confirm button through a static factory; the button and the back
 * key both close it. show and dismiss return without acting when no host Activity is set, when it
 * is finishing, or when the dialog is already in the requested state. They print failures instead
 * of throwing them.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class PromptDailog extends Dialog {
    private PromptDailog dailog;
    private Activity activity;
    /**
     * Static, so it holds the button of the most recently created dialog and is replaced by every
     * factory call.
     */
    public static Button makeSure;
    public PromptDailog(Context context) {
        super(context);
    }

    public PromptDailog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    public static PromptDailog createLoadingDialog(Context context, String msg) {
        PromptDailog dailog = new PromptDailog(context,R.style.loading_dialog);// 创建自定义样式dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.prompt_help_dialog, null);// 得到加载view
        TextView content = (TextView) v.findViewById(R.id.tv_content);
        content.setText(msg);// 设置提示信息
        makeSure = (Button) v.findViewById(R.id.makesure);

        // The listener captures the local dailog, so a tap closes the dialog built in this call
        // through the guarded dismiss.
        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
            }
        });

        dailog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

        dailog.setCancelable(false);// 是否可以按“返回键”消失

        return dailog;
    }

    /**
     * 返回键关闭Dialog
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Even with setCancelable(false), the first back press dismisses the dialog
                // through the guarded dismiss and is consumed; repeats from a held key go to
                // Dialog's handling.
                if (event.getRepeatCount() == 0) {
                    dismiss();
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
        try {
            // Failures from super.show are printed and swallowed.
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
        try {
            // Failures from super.dismiss are printed and swallowed.
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
