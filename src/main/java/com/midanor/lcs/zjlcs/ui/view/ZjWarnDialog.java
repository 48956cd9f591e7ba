/*
 * Builds a fixed alert in code with no layout file: a centred title, the given message, a 1-pixel
 * divider, and a full-width button that dismisses the dialog. The constructor assembles the whole
 * view tree and sets it as the content, so the dialog is ready to show once built. After that,
 * only the title's visibility can be changed.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

/**
 * Warning dialog: a "提示" title, the message and one "知道了" button that closes it.
 */
public class ZjWarnDialog extends Dialog {
    /**
     * Kept as a field only so setTitleVisable can hide or show it later.
     */
    private TextView tv_title;

    public ZjWarnDialog(Context context, String message) {
        super(context, R.style.dialog_style);
        // Sixteen dp converted once and reused for every padding.
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        // A minimum width of 270dp keeps short messages from shrinking the box.
        root.setMinimumWidth(dp(context, 270));

        tv_title = new TextView(context);
        tv_title.setText("提示");
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_title.setTextColor(context.getResources().getColor(R.color.new_grey1));
        // The title has no bottom padding because the message's top padding supplies the gap.
        tv_title.setPadding(pad, pad, pad, 0);
        root.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_message = new TextView(context);
        tv_message.setText(message);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_message.setTextColor(context.getResources().getColor(R.color.new_grey2));
        tv_message.setPadding(pad, pad, pad, pad);
        root.addView(tv_message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.v_grey_line));
        // Height 1 is one raw pixel, not dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView tv_ok = new TextView(context);
        tv_ok.setText("知道了");
        tv_ok.setGravity(Gravity.CENTER);
        tv_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_ok.setTextColor(context.getResources().getColor(R.color.v_blue));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button gets a fixed 44dp height, so its tappable area does not depend on its text.
        root.addView(tv_ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));

        // The content view replaces any theme layout, so the built tree is the dialog's only
        // content.
        setContentView(root);
    }

    /**
     * Shows or hides the title line.
     */
    public void setTitleVisable(boolean visable) {
        // GONE also frees the title's space, so the message moves up and keeps its own padding.
        tv_title.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * Truncates toward zero, for example 16dp at density 2.75 becomes 44 pixels.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
