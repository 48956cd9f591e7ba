/*
 * Builds a year-and-month picker dialog entirely in code: a title, two NumberPicker wheels, and
 * cancel and confirm buttons, all in a vertical LinearLayout. Both wheels start at the current
 * year and month. Confirm dismisses the dialog, formats the two wheel values and hands the string
 * to whichever OnSureListener is set at that moment, while cancel only dismisses. setOnlyYear
 * hides or shows the month wheel without touching its value, so one instance can serve year-only
 * and year-month fields.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月选择对话框：年、月两个滚轮，确定后以 "yyyy-MM" 回调；setOnlyYear(true) 时只显示年滚轮。
 */
public class MyDatePickerDialog extends Dialog {

    /**
     * Inclusive bounds of the year wheel.
     */
    private static final int MIN_YEAR = 1990;
    private static final int MAX_YEAR = 2100;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private OnSureListener onSureListener;

    public interface OnSureListener {
        /**
         * @param date the picked year and month as "yyyy-MM", e.g. "2017-03"
         */
        void back(String date);
    }

    public MyDatePickerDialog(Context context) {
        super(context, R.style.dialog_style);
        // Sizes below are in dp times density; at density 2 the 280 dp minimum width is 560 px and
        // the 12 dp padding 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        Calendar now = Calendar.getInstance();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth((int) (280 * density));

        TextView title = new TextView(context);
        title.setText("选择日期");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.new_grey1));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int pad = (int) (12 * density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(now.get(Calendar.YEAR));
        // Stops the year wheel from wrapping from the last year back to the first; the month
        // wheel's wrapping is left at its default.
        yearPicker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values change by scrolling the wheel and the soft keyboard stays closed.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pickerParams.leftMargin = pad;
        pickerParams.rightMargin = pad;
        pickers.addView(yearPicker, pickerParams);
        // Each wheel gets its own copy of the params, with the same margins, instead of sharing
        // one LayoutParams instance.
        pickers.addView(monthPicker, new LinearLayout.LayoutParams(pickerParams));
        root.addView(pickers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton(context, "取消", R.color.new_grey2);
        TextView sure = createButton(context, "确定", R.color.v_blue);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, (int) (45 * density), 1);
        buttons.addView(cancel, buttonParams);
        buttons.addView(sure, new LinearLayout.LayoutParams(buttonParams));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The month is always sent, also in year-only mode, where callers read the year.
                String date = String.format(Locale.CHINA, "%04d-%02d", yearPicker.getValue(), monthPicker.getValue());
                // With no listener set, confirming only closes the dialog.
                if (onSureListener != null) {
                    onSureListener.back(date);
                }
            }
        });
        setContentView(root);
    }

    /**
     * A plain TextView used as a button; the constructor attaches its click listener.
     */
    private TextView createButton(Context context, String text, int colorRes) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(context.getResources().getColor(colorRes));
        return button;
    }

    /**
     * Replaces the previous listener; one dialog is shared by several fields.
     */
    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    /**
     * true hides the month wheel, false shows it again. Works before or after show().
     */
    public void setOnlyYear(boolean onlyYear) {
        // GONE takes the wheel out of the layout, so the year wheel is centred alone; the hidden
        // wheel keeps its value, which confirm still sends.
        monthPicker.setVisibility(onlyYear ? View.GONE : View.VISIBLE);
    }
}
