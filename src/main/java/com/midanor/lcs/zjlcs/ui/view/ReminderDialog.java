/*
 * Dialog showing a message fixed at construction, with negative and positive buttons whose click
 * handling the caller supplies. The view is built in the constructor, so the listener setters can
 * be called right after creating the dialog. The shown code adds no dismissal of its own to either
 * button.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class ReminderDialog extends Dialog {
    private Context context;
    private TextView tv_content;
    private Button negative;
    private Button positive;

    public ReminderDialog(Context context, String content) {
        super(context, R.style.dialog_style);
        this.context = context;
        setReminderDialog(content);
    }

    private void setReminderDialog(String content) {
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.reminder_notitle_dialog, null);
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        negative = (Button) contentView.findViewById(R.id.negative);
        positive = (Button) contentView.findViewById(R.id.positive);
        tv_content.setText(content);
        // Installs the layout inflated against the dialog's own themed context.
        super.setContentView(contentView);
    }

    public void setOnPositiveListener(View.OnClickListener onClickListener) {
        positive.setOnClickListener(onClickListener);
    }

    public void setOnNegativeListener(View.OnClickListener onClickListener){
        negative.setOnClickListener(onClickListener);
    }
}
