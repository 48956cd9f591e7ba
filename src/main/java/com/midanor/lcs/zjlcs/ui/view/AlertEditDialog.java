package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

/**
 * 带输入框的确认对话框：标题、一个 EditText、取消(negativeButton)与确定(positiveButton)两个按钮。
 */
public class AlertEditDialog extends Dialog {

    private TextView tvTitle;
    private EditText etContent;
    private Button positiveButton;
    private Button negativeButton;

    public AlertEditDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_alert_edit);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContent = (EditText) findViewById(R.id.et_content);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        // Cancel closes the dialog until setOnNegativeListener replaces it; confirm has no default.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public EditText getEditText() {
        return etContent;
    }

    /**
     * The listener runs instead of any default; it must dismiss the dialog itself.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * 隐藏取消按钮，只留确定
     */
    public void setInVisible() {
        negativeButton.setVisibility(View.GONE);
    }
}
