/*
 * Dialog with a message line plus cancel and ok buttons. Only the one-argument constructor
 * inflates dialog_alert_remark and looks up the three views. By default, cancel dismisses the
 * dialog, while ok does nothing until setOkOnClickListener is called.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class AlertDailogRemark extends Dialog {

    public TextView txt_title;
    public TextView cancel;
    public TextView ok;

    public void setMessage(String string) {
        txt_title.setText(string);
    }

    public AlertDailogRemark(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_alert_remark);
        txt_title = (TextView) findViewById(R.id.txt_title);
        cancel = (TextView) findViewById(R.id.cancel);
        ok = (TextView) findViewById(R.id.ok);

        // This is the default cancel action. setCancelOnClickListener replaces it, because a view
        // holds only one click listener, and the replacement must call dismiss itself if the
        // dialog should close.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });


    }

    public void setOkOnClickListener(View.OnClickListener onClickListener) {
        ok.setOnClickListener(onClickListener);
    }

    public void setCancelOnClickListener(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
    }

    /**
     * This constructor and the one below do not set a content view, so txt_title, cancel and ok
     * remain null.
     */
    public AlertDailogRemark(Context context, int theme) {
        super(context, theme);
    }

    protected AlertDailogRemark(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


}
