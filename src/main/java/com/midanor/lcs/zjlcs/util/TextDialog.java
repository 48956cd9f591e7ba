/*
 * A dialog with a prompt text and two buttons, set up through chained setters that each return the
 * dialog. By default cancel finishes the host Activity and closes the dialog, and confirm only
 * closes it. Passing a non-empty label to a button setter replaces that button's default action.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;

/**
 * 自定义弹窗
 */
public class TextDialog extends Dialog {
    private TextView tv_title;//标题
    private TextView text_prompt;
    private Button make_sure;
    private Button cancel;

    public TextDialog(final Activity context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.view_dialog_camera);

        tv_title = (TextView) findViewById(R.id.tv_title);
        make_sure = (Button) findViewById(R.id.makesure);
        cancel = (Button) findViewById(R.id.cancel);
        text_prompt = (TextView) findViewById(R.id.text_prompt);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The default cancel action closes the whole screen that opened the dialog, not
                // just the dialog.
                context.finish();
                dismiss();
            }
        });

        //确定
        make_sure.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This writes to the same prompt view as setMessage, so the later call wins. An empty title
     * leaves the text unchanged.
     */
    public TextDialog setTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            return this;
        }
        text_prompt.setText(title);
        return this;
    }

    public TextDialog setMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return this;
        }
        text_prompt.setText(message);
        return this;
    }

    /**
     * The new listener replaces the default dismiss, so it must close the dialog itself. An empty
     * label keeps both the default text and the default action.
     */
    public TextDialog setPositiveButton(String btn, View.OnClickListener listener) {
        if (StringUtils.isEmpty(btn)) {
            return this;
        }
        make_sure.setText(btn);
        make_sure.setOnClickListener(listener);
        return this;
    }

    /**
     * A non-empty label drops the default finish-and-dismiss action in favour of the given
     * listener.
     */
    public TextDialog setNegativeButton(String btn, View.OnClickListener listener) {
        if (StringUtils.isEmpty(btn)) {
            return this;
        }
        cancel.setText(btn);
        cancel.setOnClickListener(listener);
        return this;
    }


}
