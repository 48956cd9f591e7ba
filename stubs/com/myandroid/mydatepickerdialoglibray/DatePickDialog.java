// Small replacement of the outside library com.myandroid.mydatepickerdialoglibray (DatePickDialog),
// written for this project from its callers.
package com.myandroid.mydatepickerdialoglibray;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.myandroid.mydatepickerdialoglibray.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog for picking one date (and time with TYPE_ALL, or only year and month with TYPE_YM),
 * starting at now. The line under the title shows the choice in the message format, and
 * 确定 hands the Date and that text to the OnSureLisener.
 */
public class DatePickDialog extends Dialog {

    private DateType type = DateType.TYPE_YMD;
    private String messageFormat;
    private CharSequence title;
    private OnSureLisener onSureLisener;

    private TextView titleView;
    private TextView messageView;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setType(DateType type) {
        this.type = type;
    }

    /** SimpleDateFormat pattern of the shown text and of the text passed to onSure. */
    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            showTitle();
        }
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = text(context, 17, Color.parseColor("#333333"));
        titleView.setPadding(dip(16), dip(14), dip(16), 0);
        showTitle();
        root.addView(titleView);

        messageView = text(context, 15, Color.parseColor("#3F8CFF"));
        messageView.setPadding(dip(16), dip(10), dip(16), dip(6));
        root.addView(messageView);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        // Widget_DatePicker is the spinner style, without the calendar view
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        Calendar now = Calendar.getInstance();
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        showMessage();
                    }
                });
        if (type == DateType.TYPE_YM) {
            // 只选年月：隐藏“日”滚轮
            View day = datePicker.findViewById(context.getResources().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        pickers.addView(datePicker);
        if (type == DateType.TYPE_ALL) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    showMessage();
                }
            });
            pickers.addView(timePicker);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "取消", Color.parseColor("#999999"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sure = button(context, "确定", Color.parseColor("#3F8CFF"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = pickedDate();
                if (onSureLisener != null) {
                    onSureLisener.onSure(date, format(date));
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dip(48), 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, dip(48), 1));
        root.addView(buttons);

        setContentView(root);
        showMessage();
    }

    /**
     * Now, with the picked fields put in: the date (for TYPE_YM its day stays the picker's), and
     * for TYPE_ALL the hour and minute with zero seconds.
     */
    private Date pickedDate() {
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (type == DateType.TYPE_ALL) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            c.set(Calendar.MINUTE, timePicker.getMinute());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTime();
    }

    private String format(Date date) {
        String pattern = messageFormat;
        if (pattern == null) {
            pattern = type == DateType.TYPE_ALL ? "yyyy-MM-dd HH:mm"
                    : type == DateType.TYPE_YM ? "yyyy-MM" : "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    private void showMessage() {
        messageView.setText(format(pickedDate()));
    }

    private void showTitle() {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private TextView button(Context context, String label, int color) {
        TextView view = text(context, 16, color);
        view.setText(label);
        return view;
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
