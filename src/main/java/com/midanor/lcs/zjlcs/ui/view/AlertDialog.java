/*
 * Builds a confirm dialog from a fixed layout with a title, a text body, a container for a
 * caller's view, and sure and cancel buttons. Each setter changes views looked up once in the
 * constructor and returns the same dialog, so calls can be chained in any order before show().
 * Button handlers run the caller's callback and then dismiss. Until a cancel callback is set, the
 * cancel button only dismisses.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

public class AlertDialog extends Dialog {

    private Context context;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnSure;
    private Button btnCancel;
    private LinearLayout llContains;

    /**
     * The layout must be set before the findViewById calls, which search the content view. The
     * default cancel handler makes the button close the dialog even with no callback.
     */
    public AlertDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_alert);
        this.context = context;
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        llContains = (LinearLayout) findViewById(R.id.ll_contains);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public AlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public AlertDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * Besides hiding the title, this recolors the body text, overriding any earlier color.
     */
    public AlertDialog setTitleInVisible() {
        tvTitle.setVisibility(View.GONE);
        tvContent.setTextColor(context.getResources().getColor(R.color.new_grey1));
        return this;
    }

    public AlertDialog setContentInVisible() {
        tvContent.setVisibility(View.GONE);
        return this;
    }

    /**
     * Each call appends one more child to the container, so two calls show both views.
     */
    public AlertDialog setView(View contentView) {
        llContains.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        llContains.addView(contentView);
        return this;
    }

    /**
     * One flag drives both the back key and outside touches; false keeps the dialog open for both.
     */
    public AlertDialog setCancelableAndOutside(boolean enable) {
        setCancelable(enable);
        setCanceledOnTouchOutside(enable);
        return this;
    }


    /**
     * Only colors change here: a new background and white text for sure, grey text for cancel.
     */
    public AlertDialog setSureButtonBlue() {
        btnSure.setBackgroundResource(R.drawable.app_common_button_purple);
        btnSure.setTextColor(context.getResources().getColor(R.color.white));
        btnCancel.setTextColor(context.getResources().getColor(R.color.grey_07));
        return this;
    }

    /**
     * The callback must be non-null because it is called unchecked on click, before dismiss.
     */
    public AlertDialog setOnSureClickListener(final OnSureClickListener onSureClickListener) {
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSureClickListener.onClick(view);
                dismiss();
            }
        });
        return this;
    }

    public AlertDialog setOnSureClickListener(String text, OnSureClickListener onSureClickListener) {
        btnSure.setText(text);
        this.setOnSureClickListener(onSureClickListener);
        return this;
    }

    /**
     * Replaces the dismiss-only handler from the constructor instead of adding to it.
     */
    public AlertDialog setOnCancelClickListener(final OnCancelClickListener onCancelClickListener) {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClickListener.onClick(view);
                dismiss();
            }
        });
        return this;
    }

    public AlertDialog setOnCancelClickListener(String text, OnCancelClickListener onCancelClickListener) {
        btnCancel.setText(text);
        this.setOnCancelClickListener(onCancelClickListener);
        return this;
    }


    public interface OnSureClickListener {
        void onClick(View view);
    }

    public interface OnCancelClickListener {
        void onClick(View view);
    }

    /**
     * Hiding cancel leaves one action; the sure handler behaves as in setOnSureClickListener.
     */
    public AlertDialog setOnOnlySureClickListener(final OnSureClickListener onSureClickListener) {
        btnCancel.setVisibility(View.GONE);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSureClickListener.onClick(view);
                dismiss();
            }
        });
        return this;
    }


    public AlertDialog setOnOnlySureClickListener(String text, OnSureClickListener onSureClickListener) {
        btnCancel.setVisibility(View.GONE);
        btnSure.setText(text);
        this.setOnOnlySureClickListener(onSureClickListener);
        return this;
    }
}
